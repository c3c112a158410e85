/*
 * Single-method callback that receives an int argument whenever a view change is reported.
 */
package com.elvedor.scroll;

/*
 * 首界面滚动监听界口  
 */
public interface OnViewChangeListener {

     void OnViewChange(int view);
     
}
