// Stand-in for the Umeng share SDK, which can't be had here.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
