package com.zaltavel.dragonsaga;

public final class BuildConfig
{
    public final static boolean DEBUG = false;
}
