/*
 * Integer codes, 0 to 5, matched against network service results and stored in
 * SPNetworkException.errorCode.
 */
package br.com.brariren.network.impl;

public interface SPNetworkRetCode {
    int SUCCESS = 0;
    int EXIST_SAME_RULE = 1;
    int MODIFY_EXIST_RULE = 2;
    int APP_UN_EXIST_NOW = 3;
    int DELETE_RULE_UN_EXIST = 4;
    int REMOTE_SERVICE_EXCEPTION = 5;
}
