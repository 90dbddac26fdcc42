// Stand-in for the maker's ad SDK (com.adzz): which ad networks a splash ad may use.
package com.adzz.base;

public enum AdStart {
    /** Only the CSJ network. */
    ONEY_CSJ
}
