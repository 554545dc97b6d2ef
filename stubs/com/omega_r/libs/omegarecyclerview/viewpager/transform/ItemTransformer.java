// Stand-in for com.omega_r.libs.omegarecyclerview.viewpager.transform.ItemTransformer of the
// OmegaRecyclerView library, which the registry does not serve.
package com.omega_r.libs.omegarecyclerview.viewpager.transform;

import android.view.View;

/**
 * Changes how a page looks from where it stands: position 0 is the current page, 1 one page
 * further on and -1 one page back.
 */
public interface ItemTransformer {

    void transformItem(View view, float position, boolean isHorizontal, int adapterPosition);
}
