/*
 * Plain holder for one process entry: id, package, display name, icon, a system-process flag and
 * memory in kB. It is filled through setters and read through getters, with no checks.
 */
package com.cy.garbagecleanup.logic;

import android.graphics.drawable.Drawable;

/**
 * 一个进程的内存信息，memory的单位为kB
 */
public class MemorysInfo {
    /**
     * Values stay 0, null or false until they are set.
     */
    private int id;
    private String packageName;
    private String name;
    private Drawable icon;
    private boolean systemProcess;
    private int memory;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSystemProcess() {
        return systemProcess;
    }

    public void setSystemProcess(boolean systemProcess) {
        this.systemProcess = systemProcess;
    }

    public int getMemory() {
        return memory;
    }

    public void setMemory(int memory) {
        this.memory = memory;
    }
}
