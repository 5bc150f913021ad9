/*
 * Maps a tab position to its bind-card fragment, domestic for 0 and abroad for 1, and reuses an
 * instance kept in a WeakHashMap when one is there. Any other position returns null and caches
 * nothing.
 */
package com.welsalia.trip.fragment.bind;

import android.support.v4.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

public class FragmentFactory {
    /**
     * Fragment对象缓存Map
     */
    private static Map<Integer, Fragment> fragmentCache = new WeakHashMap<>();

    /**
     * Calls with the same position return the cached instance for as long as its entry remains in
     * the map.
     */
    public static Fragment createFragment(int position) {
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new DomesticBankCardFragment();
                    break;
                case 1:
                    fragment = new AbroadBankCardFragment();
                    break;
                default:
                    break;
            }
        }
        if (fragment != null) {
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }
}
