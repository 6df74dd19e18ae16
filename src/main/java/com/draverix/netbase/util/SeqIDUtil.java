/*
 * Lazily created singleton that issues two long counters under its own lock. The cached counter
 * reserves ranges of 10000 in PrefsStore, so after a restart it resumes past the last saved
 * boundary. The uncached counter restarts at 0 on every initSeqId.
 */
package com.draverix.netbase.util;

import app.core.PrefsStore;

public class SeqIDUtil {

    private static final String TAG = SeqIDUtil.class.getSimpleName();

    private static SeqIDUtil s_ins;

    private long m_currseqid;

    private long m_nextseqidlimit;

    private long noCacheSeqId;


    private SeqIDUtil() {
        initSeqId();
    }

    public static SeqIDUtil getInstance() {
        if (null == s_ins) {
            synchronized (SeqIDUtil.class) {
                if (null == s_ins) {
                    s_ins = new SeqIDUtil();
                }
            }
        }
        return s_ins;
    }

    //有缓存，异步落库，不过app每次重启会跳很多，不连续
    public long getNextCacheSeqId() {
        synchronized (this) {
            long seq = m_currseqid++;
            if (m_currseqid >= m_nextseqidlimit) {
                m_nextseqidlimit += 10000;
                PrefsStore.getInstance().putLong("NEXT_SEQID_ROWID_RANGEBEGIN", m_nextseqidlimit);
            }
            return seq;
        }
    }

    //没缓存，跳的不会太多
    public long getNextSeqId() {
        synchronized (this) {
            return noCacheSeqId++;
        }
    }


    public void initSeqId() {
        noCacheSeqId = 0;
        long oldRangeBegin = PrefsStore.getInstance().sharedPreferences
                .getLong("NEXT_SEQID_ROWID_RANGEBEGIN", 0L);
        // Example: a stored boundary of 20000 starts the counter at 20001 with limit 30000 and
        // stores 30000 at once, so the next start begins at 30001 even if fewer ids were used.
        m_currseqid = oldRangeBegin + 1;
        m_nextseqidlimit = oldRangeBegin + 10000;
        PrefsStore.getInstance().putLong("NEXT_SEQID_ROWID_RANGEBEGIN", m_nextseqidlimit);
    }
}
