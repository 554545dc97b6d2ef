/*
 * Shows one profile attribute as a title above its text content, filling a full-width vertical
 * row. The constructor stores the context first, then inflates the row layout. It keeps references
 * to the title, content, next icon, separator and error views, hides the next icon and adds the
 * inflated tree as a child. setData then fills the title and content from a UserProfileAttribute.
 */
package com.cybenex.users.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenex.users.newmodels.UserProfileAttribute;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public class UserAttributeDetailsView extends LinearLayout {
	 
    public Context context;
    public View rootView;
    public TextView titleView,contentView;
    public ImageView nextIcon;
    public TextView errorView;

	public View separatorView;

    /**
     * Instantiates a new user attribute details view.
     *
     * @param context the context
     */
    public UserAttributeDetailsView(Context context) {
		super(context);
        // The context must be stored before initView, because initView inflates with it.
        setContext(context);
        initView();
	}

    /**
     * Set context.
     *
     * @param context the context
     */
    private void setContext(Context context) throws NullPointerException{
        if (context == null) {
            throw new NullPointerException();
        }
        try {
            this.context = context;
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Init view.
     */
    public final void initView(){
        // Any failure while inflating or looking up views is only printed, which leaves unset view
        // fields null. For that case setData checks titleView and contentView for null before
        // using them.
        try {
            LinearLayout.LayoutParams linearLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout.setMargins(0,0,0,0);
            this.setLayoutParams(linearLayout);
            this.setOrientation(VERTICAL);
            // Inflated with no parent, so the layout file's root layout attributes are dropped.
            // addView then gives the tree this vertical LinearLayout's default params: full width
            // and wrapped height.
            rootView = View.inflate(context, LayoutRes.layout_user_attribute_details, null);
            if(rootView != null) {
                titleView = rootView.findViewById(ViewIds.tvTextTitle);
                contentView = rootView.findViewById(ViewIds.tvTextContent);
                nextIcon = rootView.findViewById(ViewIds.ivNext);
                separatorView = rootView.findViewById(ViewIds.viewSeperator);
                errorView = rootView.findViewById(ViewIds.tvErrorMessage);

                nextIcon.setVisibility(GONE);

            }
            addView(rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Set data.
     *
     * @param attribute the attribute
     */
    public void setData(UserProfileAttribute attribute){
        if(attribute != null){
            try {
                // The title is set to GONE when the label is null or empty, so no blank space is
                // left above the content.
                if(titleView != null){
                    if(!TextUtils.isEmpty(attribute.getAttributeLabel())){
                        titleView.setVisibility(VISIBLE);
                        titleView.setText(attribute.getAttributeLabel());
                    }else {
                        titleView.setVisibility(GONE);
                    }
                }
                // The content is shown even when the text is empty, and its previous text is
                // cleared in that case.
                if(contentView != null){
                    contentView.setVisibility(VISIBLE);
                    if(!TextUtils.isEmpty(attribute.getText())){
                        contentView.setVisibility(VISIBLE);
                        contentView.setText(attribute.getText());
                    }else {
                        contentView.setText("");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


	
	}
