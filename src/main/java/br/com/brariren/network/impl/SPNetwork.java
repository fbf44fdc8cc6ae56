/*
 * Keeps app network rules in a remote network service and mirrors them in a per-package cache,
 * while passing system blacklist and whitelist rules and visit-record queries straight through.
 * The constructor fetches the rule list once through init; each app-rule add or delete first calls
 * the service and then, by the returned code, updates mAppNetFilterMap, so the cache changes only
 * after the service answers. Return codes not taken as success become SPNetworkException, and a
 * RemoteException becomes error code REMOTE_SERVICE_EXCEPTION. Reads of app rules come from the
 * cache, reloading it first if the initial fetch failed.
 */
package br.com.brariren.network.impl;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import br.com.calmeza.network.SPAppNetworkFilter;
import br.com.brariren.network.SPINetwork;
import br.com.brariren.network.SPNetworkException;
import br.com.calmeza.network.SPVisitItem;

import com.selravel.transireservice.INetworkService;
import com.selravel.transireservice.SelravelServiceManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dalsalia.bean.NameCountsParcel;
import app.dalsalia.bean.NamedFlagParcel;

public class SPNetwork implements SPINetwork {
    /**
     * Cache keyed by package name; each list holds that package's filters in the order added and
     * may be left empty after deletions, since keys are only removed by clear.
     */
    public Map<String, List<SPAppNetworkFilter>> mAppNetFilterMap;

    private static final String TAG = "SPNetwork";
    public INetworkService mNetworkService;
    /**
     * Set only after init has rebuilt the map from a successful fetch; while false,
     * getAppNetworkFilterSP retries init, and once true the cache is never reloaded.
     */
    private boolean mRulesLoaded;

    public SPNetwork(Context context) {
        mAppNetFilterMap = new HashMap<String, List<SPAppNetworkFilter>>();
        // The service handle is taken once from the manager singleton and reused by every later
        // call; init then runs the first load.
        mNetworkService = SelravelServiceManager.getInstance().getNetworkService();
        init();
    }

    /**
     * Appends without checking for an entry with the same address, so adding one address twice
     * leaves two entries; a package's list is created on first use.
     */
    private void addAppNetFilterToMap(SPAppNetworkFilter filter) {
        List<SPAppNetworkFilter> filterList = this.mAppNetFilterMap.get(filter.getPackageName());

        if (null == filterList) {
            filterList = new ArrayList<>();
            this.mAppNetFilterMap.put(filter.getPackageName(), filterList);
        }

        filterList.add(filter);
    }

    private void init() {
        try {
            // If this call throws, the cache stays as it is and getAppNetworkFilterSP loads it again.
            List<NamedFlagParcel> allRuleList = mNetworkService.getAppNetworkRuleList();
            // Clearing before rebuilding makes init a full reload, so calling it again does not
            // duplicate entries.
            this.mAppNetFilterMap.clear();

            // Each rule becomes a filter with first as the address, second as the package name,
            // and operation type "A" when enabled or "F" otherwise, so isAllow on the cached
            // filter equals rule.enabled.
            for (NamedFlagParcel rule : allRuleList) {
                //parse to SPAppNetworkFilter
                SPAppNetworkFilter appNetworkFilter = new SPAppNetworkFilter(rule.first, rule.enabled ? "A" : "F", rule.second);

                //add to map
                List<SPAppNetworkFilter> filterList = this.mAppNetFilterMap.get(appNetworkFilter.getPackageName());
                if (null == filterList) {
                    filterList = new ArrayList<>();
                    this.mAppNetFilterMap.put(appNetworkFilter.getPackageName(), filterList);
                }
                filterList.add(appNetworkFilter);
            }
            mRulesLoaded = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void deleteAppNetFilterFromMap(SPAppNetworkFilter filter) {
        List<SPAppNetworkFilter> filterList = this.mAppNetFilterMap.get(filter.getPackageName());

        if (null == filterList) {
            Log.w(TAG, "delete app net filter not exist in filter map, do nothing");
            return;
        } else {
            boolean find = false;

            for (int i = 0; i < filterList.size(); i++) {
                SPAppNetworkFilter one = filterList.get(i);

                if (one.getPackageName().equals(filter.getPackageName())) {
                    if (one.getAddressSP().equals(filter.getAddressSP())) {
                        filterList.remove(i);
                        find = true;
                        break;
                    }
                }
            }

            if (!find) {
                Log.w(TAG, "delete app net filter not found in map, do nothing");
            }
        }
    }

    /**
     * Replaces the first entry matching package and address, which updates its operation type in
     * place; with no match, or no list yet, the filter is appended so the cache still gains the
     * rule.
     */
    private void modifyAppNetFilter(SPAppNetworkFilter filter) {
        List<SPAppNetworkFilter> filterList = this.mAppNetFilterMap.get(filter.getPackageName());

        if (null == filterList) {
            Log.w(TAG, "modify app net filter not exist in filter map, pay attention");
            filterList = new ArrayList<SPAppNetworkFilter>();
            this.mAppNetFilterMap.put(filter.getPackageName(), filterList);
            filterList.add(filter);
        } else {
            boolean find = false;

            for (int i = 0; i < filterList.size(); i++) {
                SPAppNetworkFilter one = filterList.get(i);

                if (one.getPackageName().equals(filter.getPackageName())) {
                    if (one.getAddressSP().equals(filter.getAddressSP())) {
                        filterList.set(i, filter);
                        find = true;
                        break;
                    }
                }
            }

            if (!find) {
                Log.w(TAG, "modify app net filter not found in map, add to list");
                filterList.add(filter);
            }
        }

    }

    /**
     * Builds the service parcel from address, package name and the allow flag, where only
     * operation type "A" counts as allow.
     */
    private NamedFlagParcel parserToXCAppNetRule(SPAppNetworkFilter filter) {
        //parse to NamedFlagParcel
        return new NamedFlagParcel(filter.getAddressSP(), filter.getPackageName(), filter.isAllow());
    }

    @Override
    public void addAppNetworkFilterSP(SPAppNetworkFilter appNetworkFilter) throws SPNetworkException {
        NamedFlagParcel rule = parserToXCAppNetRule(appNetworkFilter);

        try {
            int ret = mNetworkService.addAppNetworkRule(rule);

            // SUCCESS and APP_UN_EXIST_NOW append to the cache, MODIFY_EXIST_RULE replaces the
            // entry with the same address, and EXIST_SAME_RULE throws with the cache unchanged.
            switch (ret) {
                case SPNetworkRetCode.SUCCESS:
                    Log.i(TAG, "add app net filter success");
                    //add to map
                    addAppNetFilterToMap(appNetworkFilter);
                    break;
                case SPNetworkRetCode.EXIST_SAME_RULE:
                    Log.i(TAG, "add app net filter, exist same one, do nothing");
                    throw new SPNetworkException(SPNetworkRetCode.EXIST_SAME_RULE, "exist same app net filter");
                case SPNetworkRetCode.MODIFY_EXIST_RULE:
                    Log.i(TAG, "add app net filter, exist same one with diff rule, modify it");
                    //add to map
                    modifyAppNetFilter(appNetworkFilter);
                    break;
                case SPNetworkRetCode.APP_UN_EXIST_NOW:
                    Log.i(TAG, "add app net filter success, but the app is not installed now, can't set to iptable");
                    //add to map
                    addAppNetFilterToMap(appNetworkFilter);
                    break;
                default:
                    // Any unlisted return code is reported with errorCode DELETE_RULE_UN_EXIST (4)
                    // and the raw value in the message, e.g. ret=7 gives "un-handler ret=7"; the
                    // other methods map unknown codes the same way.
                    throw new SPNetworkException(SPNetworkRetCode.DELETE_RULE_UN_EXIST, "un-handler ret=" + ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // SPNetworkExceptions thrown in the switch are not RemoteExceptions, so they pass this
            // catch unchanged; only a failed remote call maps to REMOTE_SERVICE_EXCEPTION.
            throw new SPNetworkException(SPNetworkRetCode.REMOTE_SERVICE_EXCEPTION, "iptables service remote exception");
        }
    }

    @Override
    public void addSysNetworkBlacklistSP(String address) throws SPNetworkException {
        try {
            // false selects the blacklist; system rules have no local cache, so only the service
            // changes, and MODIFY_EXIST_RULE counts as success.
            int ret = mNetworkService.addSysNetworkRule(address, false);

            switch (ret) {
                case SPNetworkRetCode.SUCCESS:
                    Log.i(TAG, "add sys black rule success:" + address);
                    break;
                case SPNetworkRetCode.EXIST_SAME_RULE:
                    Log.i(TAG, "add sys black rule exist same rule:" + address);
                    throw new SPNetworkException(SPNetworkRetCode.EXIST_SAME_RULE, "exist same rule in system");
                case SPNetworkRetCode.MODIFY_EXIST_RULE:
                    Log.i(TAG, "add sys black rule modify exist rule:" + address);
                    break;
                default:
                    throw new SPNetworkException(SPNetworkRetCode.DELETE_RULE_UN_EXIST, "un-handler ret=" + ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPNetworkException(SPNetworkRetCode.REMOTE_SERVICE_EXCEPTION, "iptables service remote exception");
        }
    }

    @Override
    public void addSysNetworkWhitelistSP(String address) throws SPNetworkException {
        try {
            // true selects the whitelist, mirroring addSysNetworkBlacklistSP.
            int ret = mNetworkService.addSysNetworkRule(address, true);

            switch (ret) {
                case SPNetworkRetCode.SUCCESS:
                    Log.i(TAG, "add sys white rule success:" + address);
                    break;
                case SPNetworkRetCode.EXIST_SAME_RULE:
                    Log.i(TAG, "add sys white rule exist same rule:" + address);
                    throw new SPNetworkException(SPNetworkRetCode.EXIST_SAME_RULE, "exist same rule in system");
                case SPNetworkRetCode.MODIFY_EXIST_RULE:
                    Log.i(TAG, "add sys white rule modify exist rule:" + address);
                    break;
                default:
                    throw new SPNetworkException(SPNetworkRetCode.DELETE_RULE_UN_EXIST, "un-handler ret=" + ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPNetworkException(SPNetworkRetCode.REMOTE_SERVICE_EXCEPTION, "iptables service remote exception");
        }
    }

    @Override
    public void deleteAllFilterSP() throws SPNetworkException {
        try {
            // The cache is cleared only when the service reports SUCCESS; on any other code every
            // cached entry is kept and the call throws.
            int ret = mNetworkService.deleteAllAppNetRules();

            switch (ret) {
                case SPNetworkRetCode.SUCCESS:
                    //remove from map
                    this.mAppNetFilterMap.clear();
                    break;
                default:
                    throw new SPNetworkException(SPNetworkRetCode.DELETE_RULE_UN_EXIST, "un-handler ret=" + ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPNetworkException(SPNetworkRetCode.REMOTE_SERVICE_EXCEPTION, "iptables service remote exception");
        }
    }

    @Override
    public void deleteAppNetworkFilterSP(SPAppNetworkFilter appNetworkFilter) throws SPNetworkException {
        NamedFlagParcel rule = parserToXCAppNetRule(appNetworkFilter);

        try {
            int ret = mNetworkService.deleteAppNetworkRule(rule);

            switch (ret) {
                case SPNetworkRetCode.SUCCESS:
                    //remove from map
                    deleteAppNetFilterFromMap(appNetworkFilter);
                    break;
                // A rule the service does not have is still dropped from the cache before
                // throwing, so a stale cached entry goes away even though the caller sees
                // DELETE_RULE_UN_EXIST.
                case SPNetworkRetCode.DELETE_RULE_UN_EXIST:
                    //remove from map
                    deleteAppNetFilterFromMap(appNetworkFilter);
                    throw new SPNetworkException(SPNetworkRetCode.DELETE_RULE_UN_EXIST, "can't delete un-exist rule");
                default:
                    throw new SPNetworkException(SPNetworkRetCode.DELETE_RULE_UN_EXIST, "un-handler ret=" + ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPNetworkException(SPNetworkRetCode.REMOTE_SERVICE_EXCEPTION, "iptables service remote exception");
        }
    }

    @Override
    public void deleteSysNetworkBlacklistSP(String address) throws SPNetworkException {
        try {
            int ret = mNetworkService.deleteSysNetworkRule(address, false);

            switch (ret) {
                case SPNetworkRetCode.SUCCESS:
                    Log.i(TAG, "delete sys black rule success:" + address);
                    break;
                case SPNetworkRetCode.DELETE_RULE_UN_EXIST:
                    Log.i(TAG, "delete sys black rule un-exist:" + address);
                    throw new SPNetworkException(SPNetworkRetCode.DELETE_RULE_UN_EXIST, "can't delete un-exist rule");
                default:
                    throw new SPNetworkException(SPNetworkRetCode.DELETE_RULE_UN_EXIST, "un-handler ret=" + ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPNetworkException(SPNetworkRetCode.REMOTE_SERVICE_EXCEPTION, "iptables service remote exception");
        }
    }

    @Override
    public void deleteSysNetworkWhitelistSP(String address) throws SPNetworkException {
        try {
            // true targets the whitelist, matching addSysNetworkWhitelistSP; a missing rule throws
            // DELETE_RULE_UN_EXIST.
            int ret = mNetworkService.deleteSysNetworkRule(address, true);

            switch (ret) {
                case SPNetworkRetCode.SUCCESS:
                    Log.i(TAG, "delete sys black rule success:" + address);
                    break;
                case SPNetworkRetCode.DELETE_RULE_UN_EXIST:
                    Log.i(TAG, "delete sys black rule un-exist:" + address);
                    throw new SPNetworkException(SPNetworkRetCode.DELETE_RULE_UN_EXIST, "can't delete un-exist rule");
                default:
                    throw new SPNetworkException(SPNetworkRetCode.DELETE_RULE_UN_EXIST, "un-handler ret=" + ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPNetworkException(SPNetworkRetCode.REMOTE_SERVICE_EXCEPTION, "iptables service remote exception");
        }
    }

    @Override
    public List<SPAppNetworkFilter> getAppNetworkFilterSP(String packageName) throws SPNetworkException {
        // Retries the load on each call while the first fetch has failed; if the retry fails too,
        // the call throws REMOTE_SERVICE_EXCEPTION instead of returning a result.
        if (!mRulesLoaded) {
            init();
            if (!mRulesLoaded) {
                throw new SPNetworkException(SPNetworkRetCode.REMOTE_SERVICE_EXCEPTION, "iptables service remote exception");
            }
        }
        // Returns the cached list object itself, so caller changes reach the cache; a package
        // never seen gives null, while one whose filters were all deleted gives an empty list.
        return this.mAppNetFilterMap.get(packageName);
    }

    @Override
    public List<SPVisitItem> getAllVisitItemsSP(String start, String end, int count) throws SPNetworkException {
        List<SPVisitItem> ret = new ArrayList<SPVisitItem>();

        try {
            // Each parcel holds a package name and a map from address to visit count; entries are
            // flattened into one item per address, in parcel order and then the map's iteration
            // order.
            List<NameCountsParcel> allVisitList = mNetworkService.getAppNetVisitRecordList(start, end);

            for (NameCountsParcel nc : allVisitList) {
                String pkgName = nc.name;

                for (Map.Entry<String, Integer> entry : nc.counts.entrySet()) {
                    ret.add(new SPVisitItem(entry.getKey(), pkgName, entry.getValue().intValue()));

                    // The limit is checked after each add, so count 3 over parcels with 2 and 2
                    // entries returns 3 items, and a count of 0 or less still returns the first
                    // entry when one exists.
                    if (ret.size() >= count) {
                        return ret;
                    }
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPNetworkException(SPNetworkRetCode.REMOTE_SERVICE_EXCEPTION, "app net service remote exception");
        }

        return ret;
    }

    @Override
    public List<SPVisitItem> getVisitItemsSP(String packageName, String start, String end, int count) throws SPNetworkException {
        List<SPVisitItem> ret = new ArrayList<SPVisitItem>();

        try {
            // Same flattening and limit as getAllVisitItemsSP, but over the records the service
            // returns for this package.
            List<NameCountsParcel> allVisitList = mNetworkService.getAppNetVisitRecordListByPkg(packageName, start, end);

            for (NameCountsParcel nc : allVisitList) {
                //directly add, not get it's ip now
                for (Map.Entry<String, Integer> entry : nc.counts.entrySet()) {
                    // Every item is tagged with the requested packageName rather than the parcel's
                    // own name.
                    ret.add(new SPVisitItem(entry.getKey(), packageName, entry.getValue().intValue()));

                    if (ret.size() >= count) {
                        return ret;
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPNetworkException(SPNetworkRetCode.REMOTE_SERVICE_EXCEPTION, "app net service remote exception");
        }

        return ret;
    }

    /**
     * Resolves a host name to all its addresses with a blocking lookup; an unknown host is logged
     * and gives null, not an empty array. This method is not part of SPINetwork.
     */
    public InetAddress[] getServerIP(String domain) {
        InetAddress[] addresses = null;
        try {
            addresses = InetAddress.getAllByName(domain);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return addresses;
    }

    @Override
    public List<String> getSysNetworkBlacklistSP() throws SPNetworkException {
        try {
            // The service list is returned as is; no copy or cache is kept for system rules.
            return mNetworkService.getSysBlackNetworkRuleList();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPNetworkException(SPNetworkRetCode.REMOTE_SERVICE_EXCEPTION, "iptables service remote exception");
        }
    }

    @Override
    public List<String> getSysNetworkWhitelistSP() throws SPNetworkException {
        try {
            return mNetworkService.getSysWhiteNetworkRuleList();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new SPNetworkException(SPNetworkRetCode.REMOTE_SERVICE_EXCEPTION, "iptables service remote exception");
        }
    }

    @Override
    public void deleteAppNetworkFilterSP(String packageName) throws SPNetworkException {
        // Works from the cache only: a package with no cached list returns without contacting the
        // service, and the cache is not reloaded first.
        List<SPAppNetworkFilter> filterList = this.mAppNetFilterMap.get(packageName);

        if (filterList == null) {
            return;
        }

        // iterate over a copy, deleting a filter also removes it from the map's list
        for (SPAppNetworkFilter one : new ArrayList<SPAppNetworkFilter>(filterList)) {
            // Each filter is deleted through the service one at a time; the first failure throws
            // and stops the loop, leaving earlier deletions done and later filters in place.
            deleteAppNetworkFilterSP(one);
        }
    }

    @Override
    public void deleteAppNetworkFilterSP(String packageName, long flag) throws SPNetworkException {
        //remove all filters of the package
        deleteAppNetworkFilterSP(packageName);
    }
}
