/*
 * Registers the app with the picture selector's shared PictureAppMaster instance. The registered
 * object supplies the given Application as its context and supplies no selector engine.
 */
package initializer;

import android.app.Application;
import android.content.Context;

import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;

/**
 * 选图、上传前的初始化：把应用交给相册选择器
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    /** debug：调试开关，选择器用不到 */
    public static void init(Application app, boolean debug) {
        PictureAppMaster.getInstance().setApp(new IApp() {
            @Override
            public Context getAppContext() {
                return app;
            }

            @Override
            public PictureSelectorEngine getPictureSelectorEngine() {
                // Returns null, so no custom engine is offered to the picker.
                return null;
            }
        });
    }
}
