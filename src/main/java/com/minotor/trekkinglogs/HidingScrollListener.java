package com.minotor.trekkinglogs;

import androidx.recyclerview.widget.RecyclerView;

/**
 * like FAB button which hide when scroll down.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener
  {
   public int scrollDistance = 0;
   public boolean visible = true;


   @Override
   public void onScrolled(RecyclerView recyclerView, int dx, int dy)
     {
      super.onScrolled(recyclerView, dx, dy);

      // Checked before this dy is added, so hiding or showing happens on the callback after the
      // total passes 20 px. The total resets on each toggle.
      if(scrollDistance > 20 && visible)
        {
         onHide();
         visible = false;
         scrollDistance = 0;
        }
      else if(scrollDistance < -20 && !visible)
        {
         onShow();
         visible = true;
         scrollDistance = 0;
        }

      // Only movement toward the next toggle counts: down while visible, up while hidden.
      if((visible && dy > 0) || (!visible && dy < 0))
        {
         scrollDistance += dy;
        }
     }


   /**
    * Called when the ScrollListener hides the view, scrolling down
    */
   public abstract void onHide();


   /**
    * Called when the ScrollListener shows the view, scrolling up 
    */
   public abstract void onShow();
  }
