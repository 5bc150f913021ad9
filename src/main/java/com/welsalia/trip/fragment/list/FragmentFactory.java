/*
 * Supplies the fragments of the two-page invite screen by position and reuses earlier instances
 * held in a static map.
 */
package com.welsalia.trip.fragment.list;

import android.support.v4.app.Fragment;

import com.welsalia.trip.fragment.bind.InviteFriendFragment;
import com.welsalia.trip.fragment.bind.InviteRebateFragment;

import java.util.Map;
import java.util.WeakHashMap;

public class FragmentFactory {
    /**
     * Fragment对象缓存Map
     */
    private static Map<Integer, Fragment> fragmentCache = new WeakHashMap<>();

    /**
     * Position 0 gives the invited-friends list, 1 the rebate list, and any other position null. A
     * found or new fragment is stored back for the next call.
     */
    public static Fragment getFragment(int position) {
        // A cached entry returns the same fragment instance to every caller that asks for that
        // position.
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new InviteFriendFragment();
                    break;
                case 1:
                    fragment = new InviteRebateFragment();
                    break;
                default:
                    break;
            }
        }
        // Unknown positions are never cached. The map is a WeakHashMap, so an entry disappears
        // once its key is no longer strongly referenced, and that position gets a new fragment on
        // the next call.
        if (fragment != null) {
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }
}
