package selrovex.panels.table;

import selrovex.SelrovexApp;

import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

/**
 * Cell renderer for labeling access hierarchy
 *
 */
public class AccessHierarchyRenderer extends DefaultTableCellRenderer {

    private static final String I18NHierarchyLevel;

    static {
        // This runs once, when the class is first loaded. The application must already be running,
        // and the label stays in the locale in effect at that time.
        Application app = SelrovexApp.getApplication();
        ApplicationContext context = app.getContext();
        ResourceMap resourceMap = context.getResourceMap ();

        I18NHierarchyLevel = resourceMap.getString("msg_021",
                new Object[] {});

    }

    /**
     * Render as the localized level label followed by the value
     *
     * @param value - the access hierarchy level
     */
    @Override
    protected void setValue (Object value) {
        // For example, a value of 2 is shown as the label followed by ": 2", and a null value is
        // shown as "null".
        setText(I18NHierarchyLevel + ": " + value);
    }
}
