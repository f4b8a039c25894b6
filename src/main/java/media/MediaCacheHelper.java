/*
 * Supplies media3 data source factories that read video through one shared on-disk cache, fall
 * back to the network on a miss and cache what they fetch.
 */
package media;

import android.content.Context;

import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.File;

/**
 * 视频播放的数据源：先读本地缓存（最多 200MB），没有再从网络取并存下
 */
@OptIn(markerClass = UnstableApi.class)
public final class MediaCacheHelper {

    private static SimpleCache cache;

    private MediaCacheHelper() {
    }

    public static synchronized DataSource.Factory getDataSourceFactory(Context context) {
        // Using the application context keeps the long-lived cache from holding on to an activity.
        Context app = context.getApplicationContext();
        // The cache is created once per process under the class lock, because media3 allows only
        // one SimpleCache per folder and a second instance on "video" would fail.
        if (cache == null) {
            cache = new SimpleCache(new File(app.getCacheDir(), "video"), new LeastRecentlyUsedCacheEvictor(200L * 1024 * 1024),
                    new StandaloneDatabaseProvider(app));
        }
        // Each call returns a new factory over the same cache. If reading the cache fails, the
        // factory reads from upstream instead.
        return new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(new DefaultDataSource.Factory(app))
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }
}
