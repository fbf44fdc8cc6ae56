/*
 * Rules and lists are only kept in memory here and are never applied to network traffic, and visit
 * counts come only from entries placed in the public visits list.
 */
package com.pax.dal;

import com.pax.dal.entity.AppNetworkFilter;
import com.pax.dal.entity.VisitItem;
import com.pax.dal.exceptions.NetworkException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PAX network rules: per-app filters (row ids from 1), the system black and white
 * lists, and the visit log (visits; times as "yyyy-MM-dd HH:mm:ss", compared as text).
 * Code 1: bad argument.
 */
public class INetwork {

    private final List<AppNetworkFilter> filters = new ArrayList<>();
    private final List<Long> rowIds = new ArrayList<>();
    private final List<String> blacklist = new ArrayList<>();
    private final List<String> whitelist = new ArrayList<>();
    /** Visits as {time, package, ip}. */
    public final List<String[]> visits = new ArrayList<>();
    private long nextRow = 1;

    public synchronized void addAppNetworkFilter(AppNetworkFilter filter) throws NetworkException {
        if (filter == null || filter.getPackageName() == null) throw new NetworkException(1, "no package");
        filters.add(filter);
        rowIds.add(nextRow++);
    }

    public synchronized void deleteAppNetworkFilter(AppNetworkFilter filter) throws NetworkException {
        for (int i = filters.size() - 1; i >= 0; i--) {
            AppNetworkFilter f = filters.get(i);
            if (f.getPackageName().equals(filter.getPackageName()) && String.valueOf(f.getAddress()).equals(String.valueOf(filter.getAddress()))) {
                filters.remove(i);
                rowIds.remove(i);
            }
        }
    }

    public synchronized void deleteAppNetworkFilter(String packageName) throws NetworkException {
        for (int i = filters.size() - 1; i >= 0; i--)
            if (filters.get(i).getPackageName().equals(packageName)) {
                filters.remove(i);
                rowIds.remove(i);
            }
    }

    public synchronized void deleteAppNetworkFilter(String packageName, long rowId) throws NetworkException {
        int i = rowIds.indexOf(rowId);
        if (i < 0 || !filters.get(i).getPackageName().equals(packageName)) throw new NetworkException(1, "no rule " + rowId);
        filters.remove(i);
        rowIds.remove(i);
    }

    public synchronized void deleteAllFilter() throws NetworkException {
        filters.clear();
        rowIds.clear();
    }

    public synchronized List<AppNetworkFilter> getAppNetworkFilter(String packageName) throws NetworkException {
        List<AppNetworkFilter> out = new ArrayList<>();
        for (AppNetworkFilter f : filters) if (f.getPackageName().equals(packageName)) out.add(f);
        return out;
    }

    public synchronized void addSysNetworkBlacklist(String address) throws NetworkException {
        if (!blacklist.contains(address)) blacklist.add(address);
    }

    public synchronized void deleteSysNetworkBlacklist(String address) throws NetworkException {
        blacklist.remove(address);
    }

    public synchronized List<String> getSysNetworkBlacklist() throws NetworkException {
        return new ArrayList<>(blacklist);
    }

    public synchronized void addSysNetworkWhitelist(String address) throws NetworkException {
        if (!whitelist.contains(address)) whitelist.add(address);
    }

    public synchronized void deleteSysNetworkWhitelist(String address) throws NetworkException {
        whitelist.remove(address);
    }

    public synchronized List<String> getSysNetworkWhitelist() throws NetworkException {
        return new ArrayList<>(whitelist);
    }

    public List<VisitItem> getAllVisitItems(String start, String end, int count) throws NetworkException {
        return getVisitItems(start, end, null, count);
    }

    /** Visits between start and end, counted by package and address, at most count items. */
    public synchronized List<VisitItem> getVisitItems(String start, String end, String packageName, int count) throws NetworkException {
        List<VisitItem> out = new ArrayList<>();
        for (String[] v : visits) {
            if (v[0].compareTo(start) < 0 || v[0].compareTo(end) > 0 || (packageName != null && !packageName.equals(v[1]))) continue;
            VisitItem item = null;
            for (VisitItem i : out) if (i.getPkgName().equals(v[1]) && i.getIpAddr().equals(v[2])) item = i;
            if (item == null) {
                if (out.size() >= count) continue;
                item = new VisitItem();
                item.setPkgName(v[1]);
                item.setIpAddr(v[2]);
                out.add(item);
            }
            item.setCount(item.getCount() + 1);
        }
        return out;
    }
}
