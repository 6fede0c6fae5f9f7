/*
 * Plain holder of four protected string fields, with no behavior.
 */
package com.fennelor.sync2ad;

public class Sync2AdCognitoDatas {
    protected String ip;
    protected String ai;
    protected String ar;
    protected String ur;
}
