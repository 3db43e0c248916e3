package selrovex.library.wrapper;

import selrovex.library.proprietary.Smedll;

public class ProductManager
{
    public static enum PartnerId
    {
        Ceinfosys,
        Canon,
        Winterthur
    };

    private ProductManager()
    {
        
    }


    /**
     * Reads the value through a new Smedll on each call. PARTNER_CANON and PARTNER_WINTERTHUR
     * select their constants, and any other value selects the first.
     */
    public static PartnerId getPartnerId()
    {
        PartnerId id = PartnerId.Ceinfosys;

        Smedll lib = new Smedll();
        int index = lib.read_oem_version();

        switch(index)
        {
            case Smedll.PARTNER_CANON:
                id = PartnerId.Canon;
                break;
            case Smedll.PARTNER_WINTERTHUR:
                id = PartnerId.Winterthur;
                break;
            default:
                id = PartnerId.Ceinfosys;
        }

        return id;
    }
}
