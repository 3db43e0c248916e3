package selrovex;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

/**
 * アプリケーションの基本情報クラス．
 * <br>
 * This class provides a collection of basic application information.
 */
public class SelrovexAppInfo {

    /**
     * Filled once from the application's resource map when the class is first used, and fixed for
     * the lifetime of the JVM.
     */
    private static final String id;
    private static final String name;
    private static final String title;
    private static final String version;
    private static final String productline;
    private static final String vendorId;
    private static final String vendorName;
    private static final String homepage;
    private static final String cryptolib;

   static {
        ResourceMap resourceMap = null;

        try {
            // Requires a launched SelrovexApp instance, so no getter may be called before the
            // application starts.
            SelrovexApp application = SelrovexApp.getApplication();
            ApplicationContext context = application.getContext();
            resourceMap = context.getResourceMap(SelrovexApp.class);
        } catch(ClassCastException ex) {
            // Running application instance is not a SelrovexApp.
            Logger.getLogger(SelrovexAppInfo.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
        // Every value is read from an "Application."-prefixed key in the SelrovexApp resource
        // map.
        id = resourceMap.getString("Application.id");
        name = resourceMap.getString("Application.name");
        title = resourceMap.getString("Application.title");
        version = resourceMap.getString("Application.version");
        productline = resourceMap.getString("Application.productline");
        vendorId = resourceMap.getString("Application.vendorId");
        vendorName = resourceMap.getString("Application.vendorName");
        homepage = resourceMap.getString("Application.homepage");
        cryptolib = resourceMap.getString("Application.cryptolib");
    }

    /**
     * This class is not allowed to create instance.
     * This method is not used.
     */
    private SelrovexAppInfo() {
    }

    /**
     * Application ID.
     * @return internal application ID
     */
    public static String getApplicationId() { return id; }

    /**
     * Internal name of application.
     * @return internal name of application
     */
    public static String getApplicationName() { return name; }

    /**
     * Title of application.
     * @return title of application
     */
    public static String getApplicationTitle() { return title; }

    /**
     * Version of current application.
     * @return version of application
     */
    public static String getApplicationVersion() { return version; }

    /**
     * Product-line's name of application.
     * @return product-line's name of application
     */
    public static String getProductline() { return productline; }

    /**
     * Vendor ID who has developed the application.
     * @return vendor ID who has developed the application
     */
    public static String getApplicationVendorId() { return vendorId; }

    /**
     * Vendor name who has developed the application.
     * @return vendor name who has developed the application
     */
    public static String getApplicationVendorName() { return vendorName; }

    /**
     * Application homepage address.
     * @return application homepage address
     */
    public static String getApplicationHomePage() { return homepage; }

    /**
     * Crypto-library name used in application.
     * @return crypto-library name used in application
     */
    public static String getCryptoLibName() { return cryptolib; }

}
