/*
 * Hosts child components inside an Android SlidingDrawer built in code and acts as their
 * container, adding each child's view at wrap-content size. No layout is inflated, so the drawer's
 * handle and content are resolved on the first measure pass. The handle is then kept so the open
 * and close callbacks can reset its image. It also passes child sizing to ViewUtil and sets the
 * drawer's background from a color or a resource id.
 */
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.google.appinventor.components.runtime.util.ViewUtil;

public class SlidingDrawerView extends AndroidViewComponent implements Component, ComponentContainer, SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
	private final Activity context;
	private final SlidingDrawer viewLayout;
        /**
         * Null until the first measure pass resolves it.
         */
        private ImageView handle;

        public SlidingDrawerView(ComponentContainer container, AttributeSet aSet) {
            super(container);
            context = container.$context();
            // The attribute set is handed to SlidingDrawer, which reads the handle and content ids
            // from it.
            viewLayout = new SlidingDrawer(context, aSet) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Built in code, not inflated: the handle and content are found among the
                    // children added through $add, and the handle is the ImageView named so.
                    if (getHandle() == null) {
                        // Runs the inflation hook by hand only while getHandle is still null, so
                        // the lookup happens once. The cast requires the handle view to be an
                        // ImageView.
                        onFinishInflate();
                        handle = (ImageView) getHandle();
                    }
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            };
            viewLayout.setOnDrawerOpenListener(this);
            viewLayout.setOnDrawerCloseListener(this);
            container.$add(this);
        }

        @Override
        public void onDrawerOpened() {
            // The drawer calls back only once it is measured, when the handle is set.
            handle.setImageResource(android.R.drawable.btn_default);
        }

        @Override
        public void onDrawerClosed() {
            // Both callbacks set the same image, so the handle looks alike whether the drawer is
            // open or closed.
            handle.setImageResource(android.R.drawable.btn_default);
        }
    
        
	@Override
	public View getView() {
		return viewLayout;
	}

	/**
	 * Children built with this as their container get the same Activity as the drawer.
	 */
	public Activity $context() {
		return context;
	}

	public Form $form() {
		return container.$form();
	}

	public void $add(AndroidViewComponent component) {
		// Every child gets wrap-content width and height with weight 0, so none stretches to fill
		// spare space.
		viewLayout.addView(component.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, 0));
	}

	public void setChildWidth(final AndroidViewComponent component, final int width) {
		ViewUtil.setChildWidthForHorizontalLayout(component.getView(), width);
	}

	public void setChildHeight(final AndroidViewComponent component, final int height) {
		ViewUtil.setChildHeightForVerticalLayout(component.getView(), height);
	}
        
        public void BackgroundImage(int id) {
            // Looks the drawable up by resource id through the container's context, replacing any
            // background color set earlier.
            viewLayout.setBackgroundDrawable(container.$context().getResources().getDrawable(id));
        }
        
        public void BackgroundColor(int argb)
        {
            // Replaces any background image set through BackgroundImage.
            viewLayout.setBackgroundColor(argb);
        }
}
