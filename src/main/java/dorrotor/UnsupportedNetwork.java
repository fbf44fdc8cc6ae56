/*
 * Implements SPINetwork for a device with no network-management support. Every method throws
 * SPNetworkException with METHOD_UNAVAILABLE, so a caller gets the same error whichever filter,
 * blacklist, whitelist or visit-record call it makes. Failures are never silent, and nothing is
 * ever returned or changed. The class keeps no state, and its methods can be called in any order.
 */
package dorrotor;

import br.com.calmeza.network.SPAppNetworkFilter;
import br.com.calmeza.network.SPINetwork;
import br.com.calmeza.network.SPNetworkException;
import br.com.calmeza.network.SPVisitItem;
import br.com.calmeza.network.enums.ENetworkReturnsSP;

import com.sunmi.tmsmaster.aidl.networkmanager.INetworkManager;

import java.util.List;

public class UnsupportedNetwork implements SPINetwork {

    /**
     * The manager argument is accepted but neither stored nor used, so passing null causes no
     * failure here.
     */
    public UnsupportedNetwork(INetworkManager manager) {
    }

    @Override
    public void addAppNetworkFilterSP(SPAppNetworkFilter spAppNetworkFilter) throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void addSysNetworkBlacklistSP(String s) throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void addSysNetworkWhitelistSP(String s) throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void deleteAllFilterSP() throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void deleteAppNetworkFilterSP(SPAppNetworkFilter spAppNetworkFilter) throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void deleteSysNetworkBlacklistSP(String s) throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void deleteSysNetworkWhitelistSP(String s) throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }

    /**
     * The list-returning methods also throw instead of returning an empty list. Callers therefore
     * cannot mistake "unsupported" for "no entries".
     */
    @Override
    public List<SPVisitItem> getAllVisitItemsSP(String s, String s1, int i) throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public List<SPAppNetworkFilter> getAppNetworkFilterSP(String s) throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public List<String> getSysNetworkBlacklistSP() throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public List<String> getSysNetworkWhitelistSP() throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public List<SPVisitItem> getVisitItemsSP(String s, String s1, String s2, int i) throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }

    /**
     * Both single-argument deleteAppNetworkFilterSP overloads, the one taking a filter object and
     * the one taking a string, throw the same error. The string-and-long version below does the
     * same.
     */
    @Override
    public void deleteAppNetworkFilterSP(String s) throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void deleteAppNetworkFilterSP(String s, long l) throws SPNetworkException {
        throw new SPNetworkException(ENetworkReturnsSP.METHOD_UNAVAILABLE);
    }
}
