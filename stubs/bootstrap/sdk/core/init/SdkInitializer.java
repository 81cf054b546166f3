// Stand-in for the outside SDK's start-up entry point, which no registry serves. It only lets
// BahatiApp start; the real SDK's work is not done here.
package bootstrap.sdk.core.init;

import android.content.Context;

import extension.sdk.module.ExtensionModule;

public final class SdkInitializer {
    public static void start(Context context, ExtensionModule module) {
    }
}
