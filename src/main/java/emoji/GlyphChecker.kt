package emoji

/** EmojiCompat.GlyphChecker. */
typealias GlyphChecker = androidx.emoji2.text.EmojiCompat.GlyphChecker
