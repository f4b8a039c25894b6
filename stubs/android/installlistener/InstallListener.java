package installlistener;

import androidx.annotation.NonNull;

import installdata.InstallData;

/**
 * Stand-in for the install-attribution SDK's callback (not served here).
 */
public interface InstallListener {

    void onInstall(@NonNull InstallData install);
}
