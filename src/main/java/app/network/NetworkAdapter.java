/*
 * Forwards SPINetwork calls to a device INetwork, converting SP filter and visit-item objects to
 * the device types and back. The wrapped network is the only state, and no method keeps data
 * between calls. Each method makes one device call. On NetworkException it prints the stack trace
 * and passes the exception to handleError, which maps the device error code to an
 * ENetworkReturnsSP value and always throws SPNetworkException. Callers therefore see either a
 * result or an SPNetworkException, never the raw device exception. Query methods that convert
 * items build a new list, while the blacklist and whitelist getters return the device list
 * directly.
 */
package app.network;

import br.com.calmeza.network.SPAppNetworkFilter;
import br.com.calmeza.network.SPINetwork;
import br.com.calmeza.network.SPNetworkException;
import br.com.calmeza.network.SPVisitItem;
import br.com.calmeza.network.enums.ENetworkReturnsSP;

import com.pax.dal.INetwork;
import com.pax.dal.entity.AppNetworkFilter;
import com.pax.dal.entity.VisitItem;
import com.pax.dal.exceptions.NetworkException;

import java.util.ArrayList;
import java.util.List;

public class NetworkAdapter implements SPINetwork {
    public final INetwork network;

    public NetworkAdapter(INetwork network) {
        this.network = network;
    }

    @Override
    public void addAppNetworkFilterSP(SPAppNetworkFilter filter) throws SPNetworkException {
        // The conversion runs before the try, so a null filter fails with NullPointerException
        // rather than going through handleError. The constructor takes operation type, package
        // name and address in that order.
        AppNetworkFilter appNetworkFilter = new AppNetworkFilter(filter.getOperationTypeSP(), filter.getPackageName(), filter.getAddressSP());
        try {
            network.addAppNetworkFilter(appNetworkFilter);
        } catch (NetworkException e) {
            // Because handleError always throws after the trace is printed, callers receive only
            // the mapped SPNetworkException.
            e.printStackTrace();
            handleError(e);
        }
    }

    @Override
    public void addSysNetworkBlacklistSP(String address) throws SPNetworkException {
        try {
            network.addSysNetworkBlacklist(address);
        } catch (NetworkException e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    @Override
    public void addSysNetworkWhitelistSP(String address) throws SPNetworkException {
        try {
            network.addSysNetworkWhitelist(address);
        } catch (NetworkException e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    @Override
    public void deleteAllFilterSP() throws SPNetworkException {
        try {
            // All filters are removed in a single device call.
            network.deleteAllFilter();
        } catch (NetworkException e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    @Override
    public void deleteAppNetworkFilterSP(SPAppNetworkFilter filter) throws SPNetworkException {
        // The same three fields as in addAppNetworkFilterSP are copied, so a filter is deleted by
        // the values it was added with.
        AppNetworkFilter appNetworkFilter = new AppNetworkFilter(filter.getOperationTypeSP(), filter.getPackageName(), filter.getAddressSP());
        try {
            network.deleteAppNetworkFilter(appNetworkFilter);
        } catch (NetworkException e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    @Override
    public void deleteSysNetworkBlacklistSP(String address) throws SPNetworkException {
        try {
            network.deleteSysNetworkBlacklist(address);
        } catch (NetworkException e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    @Override
    public void deleteSysNetworkWhitelistSP(String address) throws SPNetworkException {
        try {
            network.deleteSysNetworkWhitelist(address);
        } catch (NetworkException e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    @Override
    public List<SPVisitItem> getAllVisitItemsSP(String startTime, String endTime, int count) throws SPNetworkException {
        // Since handleError always throws, an empty list is returned only when the device itself
        // returns no items.
        List<SPVisitItem> spVisitItems = new ArrayList<>();
        try {
            List<VisitItem> items = network.getAllVisitItems(startTime, endTime, count);
            // Items are copied field by field in device order; for example, three device items
            // give three SPVisitItem objects in the same order.
            for (VisitItem item : items) {
                spVisitItems.add(new SPVisitItem(item.getIpAddr(), item.getPkgName(), item.getCount()));
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            handleError(e);
        }
        return spVisitItems;
    }

    @Override
    public List<SPAppNetworkFilter> getAppNetworkFilterSP(String packageName) throws SPNetworkException {
        List<SPAppNetworkFilter> appNetworkFilters = new ArrayList<>();
        try {
            List<AppNetworkFilter> filters = network.getAppNetworkFilter(packageName);
            for (AppNetworkFilter filter : filters) {
                // Here the SP constructor takes address, operation type and package name, an order
                // different from the device constructor used when adding.
                appNetworkFilters.add(new SPAppNetworkFilter(filter.getAddress(), filter.getOperationType(), filter.getPackageName()));
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            handleError(e);
        }
        return appNetworkFilters;
    }

    @Override
    public List<String> getSysNetworkBlacklistSP() throws SPNetworkException {
        try {
            // The device list object is returned as is, unlike the visit and filter queries, which
            // build new lists.
            return network.getSysNetworkBlacklist();
        } catch (NetworkException e) {
            e.printStackTrace();
            handleError(e);
        }
        // handleError always throws, so this line is never reached at run time; Java still needs
        // it because the catch block does not end in a return or throw.
        return null;
    }

    @Override
    public List<String> getSysNetworkWhitelistSP() throws SPNetworkException {
        try {
            return network.getSysNetworkWhitelist();
        } catch (NetworkException e) {
            e.printStackTrace();
            handleError(e);
        }
        return null;
    }

    @Override
    public List<SPVisitItem> getVisitItemsSP(String startTime, String endTime, String packageName, int count) throws SPNetworkException {
        List<SPVisitItem> spVisitItems = new ArrayList<>();
        try {
            // Unlike getAllVisitItemsSP, this query also passes a package name; the time bounds
            // and count go to the device unchanged.
            List<VisitItem> items = network.getVisitItems(startTime, endTime, packageName, count);
            for (VisitItem item : items) {
                spVisitItems.add(new SPVisitItem(item.getIpAddr(), item.getPkgName(), item.getCount()));
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            handleError(e);
        }
        return spVisitItems;
    }

    @Override
    public void deleteAppNetworkFilterSP(String packageName) throws SPNetworkException {
        try {
            // Unlike the filter-object overload, this overload passes only the package name to the
            // device.
            network.deleteAppNetworkFilter(packageName);
        } catch (NetworkException e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    @Override
    public void deleteAppNetworkFilterSP(String pkgName, long rowID) throws SPNetworkException {
        try {
            // The package name and rowID go to the device unchanged.
            network.deleteAppNetworkFilter(pkgName, rowID);
        } catch (NetworkException e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    // Maps the device error code to the matching SP error and always throws
    public final void handleError(NetworkException e) throws SPNetworkException {
        ENetworkReturnsSP error;
        // Codes -10, -11, -12, -21 and -22 map to the whitelist-mode results, -1 to
        // NETWORK_EXECUTE_FAIL and 1 to SERVICE_UNAVAILABLE. For example, -11 gives
        // ERR_ALREADY_WHITELIST_MODE, and an unlisted code such as 2 gives GENERIC_ERROR.
        switch (e.getErrCode()) {
            case 98:
                error = ENetworkReturnsSP.INVALID_PARAMETER;
                break;
            case 101:
                error = ENetworkReturnsSP.NO_PERMISSION;
                break;
            case 100:
                error = ENetworkReturnsSP.METHOD_UNAVAILABLE;
                break;
            case -12:
                error = ENetworkReturnsSP.ERR_NOT_WHITELIST_MODE;
                break;
            case -11:
                error = ENetworkReturnsSP.ERR_ALREADY_WHITELIST_MODE;
                break;
            case -22:
                error = ENetworkReturnsSP.ERR_NOT_CUS_WHITELIST_MODE;
                break;
            case -21:
                error = ENetworkReturnsSP.ERR_ALREADY_CUS_WHITELIST_MODE;
                break;
            case -10:
                error = ENetworkReturnsSP.NO_SUPPORT_WHITELIST_MODE;
                break;
            case -1:
                error = ENetworkReturnsSP.NETWORK_EXECUTE_FAIL;
                break;
            case 1:
                error = ENetworkReturnsSP.SERVICE_UNAVAILABLE;
                break;
            default:
                error = ENetworkReturnsSP.GENERIC_ERROR;
                break;
        }
        throw new SPNetworkException(error);
    }
}
