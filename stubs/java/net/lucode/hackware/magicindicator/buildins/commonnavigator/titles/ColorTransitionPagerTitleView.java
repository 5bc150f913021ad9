// Stand-in for MagicIndicator 1.5.0 (net.lucode.hackware.magicindicator), not served by any
// registry: the title the app's own title view extends. The app gives its titles no text, so no
// colour is blended as the pager scrolls; onEnter/onLeave are SimplePagerTitleView's no-ops.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
