package loader

/** The EmojiCompat configuration. */
typealias LoaderConfig = androidx.emoji2.text.EmojiCompat.Config
