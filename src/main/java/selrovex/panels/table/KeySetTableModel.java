/*
 * Builds a read-only table model of crypto keys. A static block loads three localized column
 * headers from the application resource map, and the Field enum returns them from toString, so its
 * constants serve as column identifiers. The constructor adds one row per key (name, access
 * hierarchy, label) only when the key set reports success; otherwise the table has headers but no
 * rows.
 */
package selrovex.panels.table;

import selrovex.SelrovexApp;
import selrovex.crypto.CFStatus;
import selrovex.crypto.CryptoKeySet;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

/**
 * TableModel for displaying the keys
 *
 */
public class KeySetTableModel extends DefaultTableModel {

    /**
     * Set once in the static block when the class loads; the Field constants return them from
     * toString.
     */
    private static final String I18NKeyName;
    private static final String I18NAccess;
    private static final String I18NKeyLabel;

    static {
        Application app = SelrovexApp.getApplication();
        ApplicationContext context = app.getContext();
        ResourceMap resourceMap = context.getResourceMap();
        
        I18NKeyName = resourceMap.getString("msg_018",
                new Object[] {});
        I18NAccess = resourceMap.getString("msg_019",
                new Object[] {});
        I18NKeyLabel = resourceMap.getString("msg_020",
                new Object[] {});

    }

    /**
     * Columns of this model
     */
    public enum Field {
        KeyName {
            @Override
            public String toString() {
                return I18NKeyName;
            }
        },
        Access {
            @Override
            public String toString() {
                return I18NAccess;
            }
        },
        KeyLabel {
            @Override
            public String toString() {
                return I18NKeyLabel;
            }
        }
    }

    /**
     * Maintain the data for the table
     */
    public KeySetTableModel () {
        setColumnIdentifiers (getColumnIdentifiers ());
        // On any status other than SUCCESS the key list is never read and the model stays empty.
        if (CryptoKeySet.getCFStatus() == CFStatus.SUCCESS) {
            List<CryptoKeySet.CryptoKey> list = CryptoKeySet.getCryptoKeySet();
            for (int i = 0; i < list.size () ; i++)
                addRow (list.get(i));
        }
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // The class comes from the first row's value in that column, which JTable uses to pick a
        // default renderer.
        return getValueAt(0, columnIndex).getClass();
    }

    /**
     * No key can be edited here
     * @return false
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Add a CryptoKey
     * 
     * @param key - CryptoKey object
     */
    private void addRow (CryptoKeySet.CryptoKey key) {
        // Element order must match the Field order (KeyName, Access, KeyLabel), since cells map to
        // columns by position.
        Object rowData[] = {key.getName(),
            key.getAccessHierarchy(),
            key.getLabel()};

        addRow(rowData);
    }

    /**
     * Get names of the columns (names defined in Field)
     *
     * @return Array of the Field names
     */
    public static final Object[] getColumnIdentifiers () {
        // The enum constants themselves are the identifiers; the header shows each by its
        // localized toString.
        return Field.values ();
    }
}
