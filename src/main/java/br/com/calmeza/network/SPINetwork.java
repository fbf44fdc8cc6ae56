/*
 * Every method declares SPNetworkException. Rules are either per-application SPAppNetworkFilter
 * objects or plain address strings in system-wide lists.
 */
package br.com.calmeza.network;

import java.util.List;

/**
 * Network access rules per application, system black and white lists, and visit records.
 */
public interface SPINetwork {
    void addAppNetworkFilterSP(SPAppNetworkFilter filter) throws SPNetworkException;
    void addSysNetworkBlacklistSP(String address) throws SPNetworkException;
    void addSysNetworkWhitelistSP(String address) throws SPNetworkException;
    void deleteAllFilterSP() throws SPNetworkException;
    void deleteAppNetworkFilterSP(SPAppNetworkFilter filter) throws SPNetworkException;
    void deleteSysNetworkBlacklistSP(String address) throws SPNetworkException;
    void deleteSysNetworkWhitelistSP(String address) throws SPNetworkException;
    /**
     * Time bounds are passed as strings and the count as an int; getVisitItemsSP below adds a
     * package name to narrow the query.
     */
    List<SPVisitItem> getAllVisitItemsSP(String startTime, String endTime, int count) throws SPNetworkException;
    List<SPAppNetworkFilter> getAppNetworkFilterSP(String packageName) throws SPNetworkException;
    List<String> getSysNetworkBlacklistSP() throws SPNetworkException;
    List<String> getSysNetworkWhitelistSP() throws SPNetworkException;
    List<SPVisitItem> getVisitItemsSP(String startTime, String endTime, String packageName, int count) throws SPNetworkException;
    /**
     * One of three deleteAppNetworkFilterSP overloads: by filter object, by package name, or by
     * package name with a row ID.
     */
    void deleteAppNetworkFilterSP(String packageName) throws SPNetworkException;
    void deleteAppNetworkFilterSP(String pkgName, long rowID) throws SPNetworkException;
}
