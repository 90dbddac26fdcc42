// Stand-in for the maker's ad SDK (com.adzz): the ad network an ad event comes from.
package com.adzz.base;

public enum AdType {
    CSJ
}
