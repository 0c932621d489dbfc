package emoji

/** The span emoji2 puts over each emoji it replaces. */
typealias EmojiMarkSpan = androidx.emoji2.text.EmojiSpan
