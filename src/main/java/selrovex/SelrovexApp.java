package selrovex;

import selrovex.crypto.CFStatus;
import selrovex.crypto.CryptoAlgo;
import selrovex.crypto.CryptoKeySet;
import selrovex.library.Library;
import selrovex.library.wrapper.BlackBox;
import selrovex.library.wrapper.ProductManager;
import selrovex.messagebox.MessageBox;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.EventObject;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * メイン アプリケーションクラス．
 * @see org.jdesktop.application.SingleFrameApplication
 */
public class SelrovexApp extends SingleFrameApplication {

    // Location of application folder.
    private static String appdir = null;
    // Default locale used on running machine.
    private final Locale initialLocale = Locale.getDefault();
    // Applied locale of application.
    private Locale appliedLocale = Locale.getDefault();
    // Command-line arguments.
    private String[] args = null;
    // How about exiting application ?
    private boolean appCanExit = true;
    // Application view object.
    private SelrovexView appview = null;
    // Package logger holding the log file handler; the log manager holds loggers only weakly.
    private Logger packageLogger = null;

    /**
     * アプリケーション初期化処理．
     * @param args コマンドライン引数
     * @see org.jdesktop.application.Application#initialize(java.lang.String[]) initialize
     */
    @Override
    protected void initialize(String[] args) {
        // Kept so that startup can hand the same command-line arguments to the view.
        this.args = args;
        // Installed first so that anything logged in the later initialization steps also reaches
        // the rotating log file.
        addCustomLogHandler();
        // Configure locale
        appliedLocale = getConstraintLocale();
        // The applied locale becomes the JVM default, so later locale-sensitive lookups use it and
        // not the machine's locale.
        Locale.setDefault(appliedLocale);
        // Must run before startup creates any component, because Swing components read their fonts
        // from UIDefaults when they are created.
        polishAllComponentFont(appliedLocale);
        // Init log file
        writeLogHeader();
        // Read crypto library
        readCryptoAlgo();
        // 暗号キーの読み込み
        readCryptoKeySet();
    }

    /**
     * Start application.
     * @see org.jdesktop.application.SingleFrameApplication#startup() startup
     */
    @Override
    protected void startup() {
        // The view receives the raw command-line arguments captured in initialize.
        appview = new SelrovexView(this, args);
        show(appview);
        // アプリケーションの画面サイズは固定
        getMainFrame().setResizable(false);
        // アプリケーションの終了抑制機能
        addExitListener(new ExitListener() {
            public boolean canExit(EventObject event) {
                if(isAppExitEnabled()) {
                    getMainFrame().setExtendedState(Frame.ICONIFIED);
                    getMainFrame().setVisible(false);
                    return true;
                }
                return false;
            }
            public void willExit(EventObject event) {
                // ここでは何もやらない．
            }
        });
    }

    /**
     * Configure root frame.
     * @param root
     */
    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * Ready. <br />
     * <br />
     * アプリケーションメインウィンドウを表示します．
     * @see org.jdesktop.application.Application#ready() ready
     */
    @Override
    protected void ready() {
        // Runs on the event thread. Visibility, normal state and bring-to-front are applied in
        // that order so a frame left minimized or hidden is restored in front.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                getMainFrame().setVisible(true);
                getMainFrame().setExtendedState(Frame.NORMAL);
                getMainFrame().toFront();
            }
        });
    }

    /**
     * Application will be closed.
     * @see org.jdesktop.application.Application#shutdown() shutdown
     */
    @Override
    protected void shutdown() {
        BlackBox.write_log("==================");
        BlackBox.write_log("Application ended.");
        BlackBox.write_log("==================");
    }

    /**
     * Show specific panel to user view.
     *
     * @param id 指定するパネルの識別子
     * @see SelrovexView#showPanel(java.lang.String)
     */
    public void showPanel(String id) {
        appview.showPanel(id);
    }

    /**
     * Is application exit enabled ?
     * @return exit enabled (true) or disabled (false).
     */
    public synchronized boolean isAppExitEnabled() {
        return appCanExit;
    }

    /**
     * Sets the flag whether application exit will be enabled or disabled.
     * If false is given, application exit will be vetoed.
     * @param appCanExit enable (true) or disable (false) application exit.
     */
    public synchronized void setAppCanExit(boolean appCanExit) {
        this.appCanExit = appCanExit;
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of SelrovexApp.
     */
    public static SelrovexApp getApplication() {
        return Application.getInstance(SelrovexApp.class);
    }

    /**
     * Get the application resource path.
     * @param resource アプリケーション初期ディレクトリを起点としたリソースパス
     * @return 完全パス
     */
    public static String getResource(String resource) {
        // The resource path is appended as given, without normalization; for example, directory
        // "C:\Apps" and resource "conf.ini" give "C:\Apps\conf.ini" on Windows.
        return getRunningDirectory()
                + System.getProperty("file.separator") + resource;
    }

    /**
     * Get the running directory (or where the JAR file is located in).
     * @return Full path of running directory.
     */
    public static String getRunningDirectory() {
        // A failure here is only logged; the directory is still resolved below.
        try {
            getApplication();
        } catch (Exception ex) {
            Logger.getLogger(SelrovexApp.class.getName()).log(Level.SEVERE,
                    "Current running directory was used instead of JAR location.");
        }

        // Cached in a static field after the first call, whether from the JAR or the fallback, and
        // never recomputed.
        if (appdir == null) {
            try {
                // When the class is not loaded from a JAR, the connection is not a
                // JarURLConnection. The cast then fails and the fallback to "user.dir" applies.
                JarURLConnection jarCon = (JarURLConnection)
                        getClassURL().openConnection();
                URL jarUrl = jarCon.getJarFileURL();
                // The URL path is percent-encoded, so "%20" must become a space before it is used
                // as a file path. Read as a URI, a '+' stays a '+'.
                File jarFile = new File(jarUrl.toURI());
                appdir = jarFile.getParentFile().toString();
            } catch(Exception ex) {
                // Just return current running directory instead of
                // JAR file address.
                appdir = System.getProperty("user.dir");
            }
        }
        return appdir;
    }

    /**
     * Get the class URL from running JAR file.
     * @return Native format URL suitable with JarURLConnection class.
     */
    private static URL getClassURL() {
        Class clazz = SelrovexApp.class;
        // For example, "selrovex.SelrovexApp" becomes
        // "/selrovex/SelrovexApp.class". The leading slash makes the lookup absolute
        // instead of relative to the package.
        String classpath = "/" + clazz.getName().replace('.','/') + ".class";
        return clazz.getResource(classpath);
    }

    /**
     * Add custom log handler for application.
     */
    private void addCustomLogHandler() {
        // Handle the unhandle exception in context package of library.
        Library.setThrowableHandler(new Library.ThrowableHandler() {
            @Override
            public void onError(Throwable throwable) {
                Logger.getLogger(SelrovexApp.class.getName())
                        .log(Level.SEVERE, null, throwable);
            }
            @Override
            public void onException(Throwable throwable) {
                Logger.getLogger(SelrovexApp.class.getName())
                        .log(Level.SEVERE, null, throwable);
            }
        });

        // Allow the handling of log file
        try {
            // The logger is named after the package ("selrovex"), so records from loggers
            // under it, such as "selrovex.SelrovexApp", propagate to this file handler.
            String rootName = SelrovexApp.class.getPackage().getName();
            Logger logger = LogManager.getLogManager().getLogger(rootName);
            if(logger == null) {
                logger = Logger.getLogger(rootName);
            }
            packageLogger = logger;

            String name = SelrovexAppInfo.getApplicationName();
            File folder = new File(System.getProperty("user.home"), name);
            // The result is not checked; if the folder cannot be created, the FileHandler
            // constructor throws and the IOException is only logged.
            folder.mkdirs(); //create folder if not already
            String filePattern = folder.getPath() + "/%g.log";
            // The pattern "%g" is the generation number. Up to 5 files of about 1 MiB (1,048,576
            // bytes) each rotate as 0.log to 4.log in a folder under the user's home named after
            // the application.
            FileHandler handler = new FileHandler(filePattern, 1024 * 1024, 5);
            handler.setFormatter(new SimpleFormatter());
            logger.addHandler(handler);
            // The logger passes every level on to its handlers.
            logger.setLevel(Level.ALL);
        } catch (IOException ex) {
            Logger.getLogger(SelrovexApp.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(SelrovexApp.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * An efficient static getter to the appropriate locale.
     * @return Locale applied to resource.
     */
    private Locale getConstraintLocale() {
        // Only a Japanese default locale is changed. It becomes English unless the partner check
        // below matches; every other language is kept as is.
        Locale locale = initialLocale;
        if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            if (ProductManager.getPartnerId() == ProductManager.PartnerId.Canon) {
                //nothing to do
            } else {
                locale = Locale.ENGLISH;
            }
        }
        return locale;
    }

    /**
     * Polishes all fonts of components in current UIManager.
     * @param locale set the specific appropriate locale to substitution font.
     */
    private void polishAllComponentFont(Locale locale) {
        // Fonts are replaced only for the Japanese locale; otherwise the look-and-feel defaults
        // stay untouched.
        if(locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            changeAllComponentFont("MS UI Gothic");
        }
    }

    /**
     * Changes the component font to given font family.
     * @param fontName choose font family name.
     */
    private void changeAllComponentFont(String fontName) {
        // Refer to UIDefault.java and Swing components to get these identifiers.
        String[] componentFontIds = {
			"Button.font",
			"ToggleButton.font",
			"RadioButton.font",
			"CheckBox.font",
			"ColorChooser.font",
			"ComboBox.font",
			"InternalFrame.titleFont",
			"InternalFrameTitlePane.font",
			"Label.font",
			"List.font",
			"MenuBar.font",
			"MenuItem.acceleratorFont",
			"MenuItem.font",
			"RadioButtonMenuItem.font",
			"RadioButtonMenuItem.acceleratorFont",
			"CheckBoxMenuItem.font",
			"CheckBoxMenuItem.acceleratorFont",
			"Menu.font",
			"Menu.acceleratorFont",
			"PopupMenu.font",
			"OptionPane.font",
			"Panel.font",
			"ProgressBar.font",
			"ScrollPane.font",
			"Viewport.font",
			"TabbedPane.font",
			"Table.font",
			"TableHeader.font",
			"TextField.font",
			"PasswordField.font",
			"TextArea.font",
			"TextPane.font",
			"EditorPane.font",
			"TitledBorder.font",
			"ToolBar.font",
			"ToolTip.font",
			"Tree.font"
        };
        for(int i = 0; i < componentFontIds.length; i++) {
            changeComponentFont(componentFontIds[i], fontName);
        }
    }

    /**
     * Changes the component font to given font family.
     * @param componentFontId identifier of font
     * @param fontName choose font family name.
     */
    private void changeComponentFont(String componentFontId, String fontName) {
        UIDefaults defaults = UIManager.getDefaults();
        // Keys the current look-and-feel does not define are skipped.
        Font initialFont = defaults.getFont(componentFontId);
        if(initialFont != null) {
            Font newFont = Font.decode(fontName);
            if(newFont != null) {
                // Only the family changes; style and size are kept, so a bold 12pt default stays
                // bold 12pt.
                newFont = newFont.deriveFont(initialFont.getStyle(),
                        initialFont.getSize2D());
                // Only affects components created after this call.
                defaults.put(componentFontId, newFont);
            }
        }
    }

    /**
     * Write the first information which is belong to the log file.
     */
    private void writeLogHeader() {
        // Get application basic info.
        String appTitle = SelrovexAppInfo.getApplicationTitle();
        String appVersion = SelrovexAppInfo.getApplicationVersion();
        String vendorName = SelrovexAppInfo.getApplicationVendorName();
        // Get running system info.
        String osName = System.getProperty("os.name");
        String osArch = System.getProperty("os.arch");
        // Get system environment info.
        String windir = SystemEnv.getWindowsPath();
        String sysdir = SystemEnv.getSystemPath();
        String tmpdir = SystemEnv.getTemporaryPath();
        String summaryRoots = "";
        File[] roots = SystemEnv.getRoots();
        // Roots are joined with single spaces and no trailing space, for example "C:\ D:\".
        for(int i = 0; i < roots.length; i++) {
            summaryRoots += roots[i].getAbsolutePath();
            if(i < roots.length - 1) summaryRoots += " ";
        }

        // The log is initialized with the application title before any line is written.
        BlackBox.init_log(appTitle);
        BlackBox.write_log("");
        BlackBox.write_log("======================");
        BlackBox.write_log("Program started.      ");
        BlackBox.write_log("======================");
        BlackBox.write_log("(INFO) Vendor           : " + vendorName);
        BlackBox.write_log("(INFO) Installer version: " + appVersion);
        BlackBox.write_log("(INFO) Operation system : " + osName);
        BlackBox.write_log("(INFO) Sys. Architecture: " + osArch);
        BlackBox.write_log("(INFO) Default locale   : " + initialLocale);
        BlackBox.write_log("(INFO) Applied locale   : " + appliedLocale);
        BlackBox.write_log("(INFO) Windows directory: " + windir);
        BlackBox.write_log("(INFO) System directory : " + sysdir);
        BlackBox.write_log("(INFO) Temp. directory  : " + tmpdir);
        BlackBox.write_log("(INFO) Root directory   : " + summaryRoots);
    }

    /**
     * Check activation status of crypto library.
     * If not activated automatically exit application and write log.
     */
    private void readCryptoAlgo() {
        // Constructed only for its side effect; the outcome is read afterwards through the static
        // status getter.
        new CryptoAlgo();
        CFStatus status = CryptoAlgo.getCFStatus();
        ResourceMap resourceMap = getContext().getResourceMap();
        int msgtype = 0;
        String msg = "";

        // Not activated is shown with message type 1. Any other non-success status is shown as an
        // undefined error with type 0.
        switch(status) {
            case SUCCESS:
                break;

            case IN_ACTIVE:
                msgtype = 1;
                msg = resourceMap.getString("msg_001");
                BlackBox.write_log("(INFO) Application is not activated on computer.");
                break;

            default:
                msgtype = 0;
                msg = resourceMap.getString("msg_004");
                BlackBox.write_log("(ERR)  Undefined error code. " + CryptoAlgo.getDetailLog());
        }

        // Any non-success status shows a dialog with no parent window, then exits.
        if(status != CFStatus.SUCCESS) {
            MessageBox msgbox = new MessageBox();
            msgbox.setParent(null);
            msgbox.setTitle(SelrovexAppInfo.getApplicationTitle());
            msgbox.show(msgtype, -1, msg);
            // Called during initialize, before startup registers the exit listener, so the
            // exit-enabled flag cannot veto this exit.
            this.exit();
        }
    }

    /**
     * Read keys and store to the memory of running application
     * during its life time.
     */
    private void readCryptoKeySet() {
        // Runs only after the algorithm check, and is likewise read back through its static status
        // getter.
        new CryptoKeySet();
        CFStatus status = CryptoKeySet.getCFStatus();
        ResourceMap resourceMap = getContext().getResourceMap();
        int msgtype = 0;
        String msg = "";

        // Not activated and no-key statuses use message type 1. Driver errors and unknown statuses
        // use type 0.
        switch(status) {
            case SUCCESS:
                break;

            case IN_ACTIVE:
                msgtype = 1;
                msg = resourceMap.getString("msg_001");
                BlackBox.write_log("(INFO) Application is not activated.");
                break;

            case DRIVER_ERR:
                msgtype = 0;
                msg = resourceMap.getString("msg_002");
                BlackBox.write_log("(ERR)  Driver is missing.");
                break;

            case NO_KEY:
                msgtype = 1;
                msg = resourceMap.getString("msg_003");
                BlackBox.write_log("(INFO) No keys was found.");
                break;

            default:
                msgtype = 0;
                msg = resourceMap.getString("msg_004");
                BlackBox.write_log("(ERR)  Undefined error code. " + CryptoKeySet.getDetailLog());
        }

        if(status != CFStatus.SUCCESS) {
            MessageBox msgbox = new MessageBox();
            msgbox.setParent(null);
            msgbox.setTitle(SelrovexAppInfo.getApplicationTitle());
            msgbox.show(msgtype, -1, msg);
            this.exit();
        }
    }

    /**
     * This method is to initialize the specified application class.
     * This method is also to startup the specific application by its name.
     * @param args command-line arguments
     */
    public static void main(String[] args) {
        launch(SelrovexApp.class, args);
    }

}
