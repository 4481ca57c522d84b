/*
 * A Firebase Realtime Database persistence cache policy that never prunes. The size check is never
 * requested, shouldPrune always returns false, the query cap is Long.MAX_VALUE and the prune
 * fraction is zero.
 */
package unnamed;

import com.google.firebase.database.core.persistence.CachePolicy;

public class NoCachePolicy implements CachePolicy
{

    @Override
    public long getMaxNumberOfQueriesToKeep() {
        return Long.MAX_VALUE;
    }

    @Override
    public float getPercentOfQueriesToPruneAtOnce() {
        return 0.0f;
    }

    @Override
    public boolean shouldCheckCacheSize(long serverUpdatesSinceLastCheck) {
        return false;
    }

    @Override
    public boolean shouldPrune(long currentSizeBytes, long countOfPrunableQueries) {
        return false;
    }
}
