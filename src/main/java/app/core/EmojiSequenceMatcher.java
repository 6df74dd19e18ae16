/*
 * Walks a trie of emoji code point sequences one code point at a time and tells the caller whether
 * to drop, keep feeding or take a match. processCodePoint returns 1 on a miss, which resets to the
 * root. It returns 2 while a sequence is still in progress. It returns 3 when the code points
 * before this one form a complete match, stored in matchedNode. state is 1 while idle at the root
 * and 2 inside a sequence. reset also clears matchLength.
 */
package app.core;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class EmojiSequenceMatcher {
    private static final int VARIATION_SELECTOR_FE0E = 65038;
    private static final int VARIATION_SELECTOR_FE0F = 65039;

    public final TrieNode rootNode;
    public final boolean checkExceptions;
    public final int[] exceptionCodePoints;
    public int state = 1;
    public TrieNode currentNode;
    public int matchLength;
    public int lastCodePoint;
    public TrieNode matchedNode;

    public EmojiSequenceMatcher(final TrieNode trieNode, final boolean childCheckNeeded, final int[] exceptionSequence) {
        currentNode = rootNode = trieNode;
        checkExceptions = childCheckNeeded;
        exceptionCodePoints = exceptionSequence;
    }

    public final int processCodePoint(final int codePoint) {
        int result;
        TrieNode hebTable;
        // A node with no children can't advance, so every code point counts as a miss from here.
        if (currentNode.children == null) {
            hebTable = null;
        } else {
            hebTable = (TrieNode) currentNode.children.get(codePoint);
        }

        if (state != 2) {
            if (hebTable == null) {
                result = 1;
                reset();
            } else {
                result = 2;
                state = 2;
                currentNode = hebTable;
                matchLength = 1;
            }
        } else if (hebTable != null) {
            result = 2;
            currentNode = hebTable;
            ++matchLength;
        } else if (codePoint == VARIATION_SELECTOR_FE0E /* 65038 */) {
            result = 1;
            reset();
        } else if (codePoint == VARIATION_SELECTOR_FE0F /* 65039 */) {
            // FE0F leaves currentNode where it is and returns 2, so the selector is absorbed into
            // the sequence without moving in the trie.
            result = 2;
        } else if (currentNode.metadata == null) {
            result = 1;
            reset();
        } else if (matchLength == 1) {
            if (shouldKeepSequence()) {
                result = 3;
                matchedNode = currentNode;
                reset();
            } else {
                result = 1;
                reset();
            }
        } else {
            result = 3;
            matchedNode = currentNode;
            reset();
        }

        // Stored after every call, so shouldKeepSequence sees the code point just before the one
        // that ended the sequence, such as an FE0F that was absorbed.
        lastCodePoint = codePoint;
        return result;
    }

    public final void reset() {
        state = 1;
        currentNode = rootNode;
        matchLength = 0;
    }

    public final boolean shouldKeepSequence() {
        final TableReader reader = currentNode.metadata.getTable();
        // Slot 6 of the metadata table; an offset of 0 means the field is absent and counts as
        // false.
        final int offset = reader.fieldOffset(6);
        // Keeps a single-code-point match when its stored byte is nonzero, when it was followed by
        // FE0F, or when exceptions are checked and its first code point is absent from
        // exceptionCodePoints. binarySearch needs that array sorted, and a null array keeps every
        // such match.
        return (offset != 0 && ((ByteBuffer) reader.buffer).get(offset + reader.position) != 0)
                || lastCodePoint == VARIATION_SELECTOR_FE0F
                || (checkExceptions
                    && (exceptionCodePoints == null
                        || Arrays.binarySearch(exceptionCodePoints, currentNode.metadata.codepointAt(0)) < 0));

    }
}
