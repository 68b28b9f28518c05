/*
 * Plain holder of a cell tower's type, mcc, mnc, lac and cid.
 */
package com.igexin.push.core.action;

public class CellTowerInfo {
    public int type;
    public int mcc;
    public int mnc;
    public int lac;
    public long cid;
}
