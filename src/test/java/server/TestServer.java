package server;

import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.galbelix.exports.SdkManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Starts the stub server on a free port and points the manifest's settings (SDK_URL, APP_VERSION_URL) at it,
 * as the README's server command does for the fixed port.
 */
public final class TestServer {
    private TestServer() {
    }

    public static StubServer start() throws Exception {
        StubServer server = StubServer.start(0);
        android.content.Context app = RuntimeEnvironment.getApplication();
        Bundle metaData = Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("SDK_URL", server.getBaseUrl());
        metaData.putString("APP_VERSION_URL", server.getBaseUrl() + "/app/version");
        return server;
    }

    /**
     * Forgets the SDK and FileProvider state that an earlier test left in this JVM's statics, as a new
     * process of the app would: the SDK singleton and FileProvider's cache of the (earlier test's) folders.
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(SdkManager.class, "sdkManager", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
