// Stand-in for the outside SDK's extension module that BahatiApp hands to SdkInitializer.start;
// no registry serves it, and it holds nothing.
package extension.sdk.module;

public class ExtensionModule {
}
