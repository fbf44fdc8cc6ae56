package br.com.brariren.network;

import br.com.calmeza.network.SPAppNetworkFilter;
import br.com.calmeza.network.SPVisitItem;
import java.util.List;

/**
 * App rules are cached by the implementation. Blacklist and whitelist reads go to the service.
 */
public interface SPINetwork {
    // Add Application Network Access Control List
    void addAppNetworkFilterSP(SPAppNetworkFilter appNetworkFilter) throws SPNetworkException;
    // Add a Network Blacklist
    void addSysNetworkBlacklistSP(String address) throws SPNetworkException;
    // Add a Network Whitelist
    void addSysNetworkWhitelistSP(String address) throws SPNetworkException;
    // Remove All Application Network Access Policies
    void deleteAllFilterSP() throws SPNetworkException;
    // Delete a Application Network Access Policy
    void deleteAppNetworkFilterSP(SPAppNetworkFilter appNetworkFilter) throws SPNetworkException;
    // Delete a Network Blacklist
    void deleteSysNetworkBlacklistSP(String address) throws SPNetworkException;
    // Delete a Network Whitelist
    void deleteSysNetworkWhitelistSP(String address) throws SPNetworkException;
    // Get Application Network Access Control List
    List<SPAppNetworkFilter> getAppNetworkFilterSP(String packageName) throws SPNetworkException;
    // Get Address List of Visited Networks
    List<SPVisitItem> getAllVisitItemsSP(String start, String end, int count) throws SPNetworkException;
    // Get Specific Application's Network Access Address List
    List<SPVisitItem> getVisitItemsSP(String packageName, String start, String end, int count) throws SPNetworkException;
    // Get Network Blacklist
    List<String> getSysNetworkBlacklistSP() throws SPNetworkException;
    // Get Network Whitelist
    List<String> getSysNetworkWhitelistSP() throws SPNetworkException;

    /**
     * Removes every cached filter of this package, one service call per filter.
     */
    void deleteAppNetworkFilterSP(String packageName) throws SPNetworkException;
    /**
     * Same as the single-argument form.
     */
    void deleteAppNetworkFilterSP(String packageName, long flag) throws SPNetworkException;
}
