package cashdrawer;

import br.com.calmeza.cashdrawer.SPICashDrawer;

import com.pax.dal.ICashDrawer;

/**
 * The PAX cash drawer as an SPICashDrawer.
 */
public class CashDrawerAdapter implements SPICashDrawer {

    public final ICashDrawer cashDrawer;

    public CashDrawerAdapter(ICashDrawer cashDrawer) {
        this.cashDrawer = cashDrawer;
    }
}
