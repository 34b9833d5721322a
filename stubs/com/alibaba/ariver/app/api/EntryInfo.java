/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * What the app list says of a mini program: its title, icon, slogan and description.
 */
package com.alibaba.ariver.app.api;

public class EntryInfo {
    public String title;
    public String iconUrl;
    public String slogan;
    public String desc;

    @Override
    public String toString() {
        return "EntryInfo{title=" + title + ", iconUrl=" + iconUrl + ", slogan=" + slogan + ", desc=" + desc + "}";
    }
}
