/*
 * A GridView whose cells can be dragged as a floating copy held in the WindowManager, with the
 * adapter's list reordered as the copy passes over other cells. Items can also be removed with a
 * shift animation of the cells behind them. startDrag adds the floating view and sets
 * windowManager, and while windowManager is non-null dispatchTouchEvent handles every event
 * itself. Moves reposition the copy and reorder the list, and ACTION_UP calls finishDrag, which
 * either hands a drop inside the delete area to the DragGridAdapter or resets the adapter's
 * selected index, and then removes the copy. DragAnimationListener and DragHandler are built with
 * this view, and getAdapter() must return a ListDataAdapter, because every adapter access casts to
 * it.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

public class DragGridView extends GridView {

    private Context context;

    String logTag = "DragGridView";

    // 序列动画是否执行完毕
    boolean animationEnd = true;

    // 是否已经松手
    boolean touchUp = true;

    /**
     * The floating copy supplied by dragHelper.getView; it is attached to the window only while
     * windowManager is non-null.
     */
    View dragView;

    /**
     * Non-null exactly while the floating view is attached, so it also serves as the
     * drag-in-progress flag for dispatchTouchEvent, clearView and the removal methods.
     */
    private WindowManager windowManager;

    /**
     * Its x and y are the floating view's top-left position; each drag step moves them, and
     * finishDrag's delete test reads them.
     */
    private WindowManager.LayoutParams dragParams;

    /**
     * Coordinates of the previous ACTION_MOVE; while either is 0 a move only records the position,
     * which is how the first move of each drag is skipped after ACTION_UP zeroes both.
     */
    private int downX;

    private int downY;

    private int selectedPos = -1; // 当前拖动项索引值

    /**
     * Set to the target index of the latest reorder.
     */
    private int exchangePos = -1; // 当前拖到的交换项索引

    /**
     * 拖拽项与其他项偏移比例的阈值，不大于该值时视为拖到该项上
     */
    private final float overlapRatio = 0.25f;

    /**
     * 待删除项的位置
     */
    private int dragPos = -1;

    /**
     * 是否是强制序列动画
     */
    private boolean forceMove = false;

    /**
     * 闲置状态
     */
    private final int stateIdle = 0;

    /**
     * 序列移动状态
     */
    private final int stateMoving = 1;

    /**
     * 松手状态
     */
    private final int stateDrop = 2;

    /**
     * 更改对应对应数据项的状态，对应数据项交换
     */
    private boolean pendingSwap = false;

    // 删除图标的left、top、right、bottom四个点
    private int delLeft = -1;

    /**
     * Together with delLeft, delTop and delBottom, these bound the delete area that finishDrag
     * tests; while all four are -1, only a drop exactly at (-1, -1) falls inside.
     */
    private int delRight = -1;

    private int delTop = -1;

    private int delBottom = -1;

    /**
     * The move search starts at hoverPos + 1, so cells at or before hoverPos are never chosen as
     * targets; the default of -1 searches every child.
     */
    private int hoverPos = -1;

    /**
     * Gets message 0 from finishDrag while an animation is running and message 1 from
     * removeItemAnimated, each posted with a 400 ms delay.
     */
    private Handler animHandler = new DragHandler(this);

    /**
     * Defaults to an empty helper so dragHelper is never null before setDragCallback.
     */
    private DragGridAdapter dragHelper = new EmptyDragAdapter(this);

    public DragGridView(Context context) {
        super(context);
        this.context = context;
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Its only caller is ACTION_UP, which passes byMe as true. If the reorder animation has not
     * ended, it only reposts message 0 after 400 ms. Otherwise it either reports a drop in the
     * delete area to dragHelper.onItemSelected or clears the selected index and refreshes, and
     * then detaches the floating view.
     */
    private void finishDrag(boolean byMe) {

        boolean selectedDelete = false;

        if (animationEnd) {
        	Logger.verbose(logTag, "mDel_Top " + delTop + "mDel_Bottom " + delBottom);
            // The test uses the floating view's top-left corner. For example, after
            // setDeleteTop(900), a drop with y = 950 selects delete and one with y = 880 does not.
            if (dragParams.x >= delLeft && dragParams.x <= delRight && dragParams.y >= delTop
                    && dragParams.y <= delBottom) {
                selectedDelete = true;
            }

            if (selectedDelete && touchUp) {
                dragHelper.onItemSelected(selectedPos);
            } else {
                ListDataAdapter adapter = ((ListDataAdapter) getAdapter());
                if (byMe) {
                    selectedPos = -1;
                }
                // With byMe true this passes -1, so no cell stays marked as selected.
                adapter.setSelectedIndex(selectedPos);
                adapter.notifyDataSetChanged();
            }
            
            if (touchUp) {
                removeDragView();
            }
        } else {
            if (touchUp) {
                animHandler.sendEmptyMessageDelayed(0, 400);
            } 
        }

    }

    private ArrayList getItemList() {
        return ((ListDataAdapter) getAdapter()).getItems();
    }

    /**
     * Does nothing while an animation runs. dragPos must be a valid index, as set by
     * removeItemAnimated.
     */
    final void deleteDraggedItem() {
        // remove(int) shifts every later item down one index, matching the left-shift animation
        // that removeItemAnimated played.
        if (animationEnd) {
            ListDataAdapter adapter = (ListDataAdapter) getAdapter();
            adapter.getItems().remove(dragPos);
            adapter.setSelectedIndex(-1);

            dragHelper.notifyChanged();

            if (adapter.getItems().size() == 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                Log.v(logTag, "Notification delItem ");
            }
        }
    }

    /**
     * Once a reorder animation ends, redraws the cells in the list's new order; while the drag view
     * still floats, the dragged item's cell stays hidden.
     */
    final void clearView(View view) {
        ListDataAdapter adapter = (ListDataAdapter) getAdapter();
        adapter.setSelectedIndex(windowManager != null ? selectedPos : -1);
        adapter.notifyDataSetChanged();
    }

    /**
     * 移走拖着的视图
     */
    final void removeDragView() {
        Logger.verbose(logTag, "mIsTouchUp " + touchUp + "mIsAnimEnd " + animationEnd);
        // The null check makes repeat calls do nothing. If a reorder happened during the drag,
        // dragHelper.notifyChanged runs once here and pendingSwap is cleared, so a later
        // cancelDrag does not repeat it.
        if (windowManager != null) {
            windowManager.removeView(dragView);
            windowManager = null;
            if (pendingSwap) {
                dragHelper.notifyChanged();
                pendingSwap = false;
            }
        }
    }

    /**
     * 设置删除图标顶部坐标
     * 
     * @param top
     *            删除图标顶部坐标
     */
    public final void setDeleteTop(int top) {
        // Left is Integer.MIN_VALUE and right and bottom are 10000, so for coordinates up to 10000
        // only the y >= top test limits the delete area.
        delLeft = Integer.MIN_VALUE;
        delRight = 10000;
        delTop = top;
        delBottom = 10000;
    }

    /**
     * A selectedPos of -1 means nothing is selected. dragPos is compared with child indices, so
     * adapter positions must equal child indices, with the grid showing its first item as child 0.
     */
    public final void removeItemAnimated(int selectedPos, View view) {
        if (selectedPos == -1) {
            return;
        }

        // 拖拽项移除过程
        dragPos = selectedPos;
        view.setVisibility(INVISIBLE);

        // 拖拽项删除在最后位置，后面无需序列动画
        if (dragPos == (getChildCount() - 1)) {
            // The dragged item is the last child, so no cell needs to move and the item is removed
            // at once.
            deleteDraggedItem();
        } else {
            // 序列左移动画
            for (int i = dragPos + 1; i < getChildCount(); i++) {
                // Deltas come from the children's current positions, so each cell slides to
                // exactly where its left neighbour stands.
                int fromXDelta = getChildAt(i).getLeft() + getLeft();
                int toXDelta = getChildAt(i - 1).getLeft() + getLeft();
                int fromYDelta = getChildAt(i).getTop() + getTop();
                int toYDelta = getChildAt(i - 1).getTop() + getTop();

                // 从i移到i-1的移动动画
                TranslateAnimation ta = new TranslateAnimation(0, toXDelta - fromXDelta, 0, toYDelta - fromYDelta);
                // Earlier cells run longer: with 6 children and dragPos 1, child 2 runs 4 * 100 +
                // 500 = 900 ms and child 5 runs 600 ms.
                ta.setDuration((getChildCount()-i)*100+500);
                // Fill-after keeps each cell at its end position until the adapter redraws the
                // grid.
                ta.setFillAfter(true);
                getChildAt(i).startAnimation(ta);
                // Child dragPos + 1 has the longest duration, so its listener fires after all the
                // other cells have finished.
                if (i == dragPos + 1) {
                    // 挂载动画监听，序列动画全部播放结束时执行
                    ta.setAnimationListener(new DragAnimationListener(this, stateDrop));
                }
            }
            // Posted 400 ms after the animations start, while even the shortest, at 600 ms, is
            // still running.
            animHandler.sendEmptyMessageDelayed(1, 400);
        }

    }

    /**
     * 将拖拽视图添加到WindowManager
     * 
     * @param view
     *            当前拖着的View对象
     * @param pos
     *            当前的索引
     */
    public final void startDrag(View view, int pos) {
        // selectedPos is set even if getView returns null; in that case no drag starts and touches
        // stay with the grid.
        selectedPos = pos;
        dragView = dragHelper.getView(pos);
        if (dragView != null) {
            view.setVisibility(GONE);

            dragParams = new WindowManager.LayoutParams();
            dragParams.gravity = Gravity.TOP | Gravity.LEFT;
            dragParams.width = view.getMeasuredWidth();
            dragParams.height = view.getMeasuredHeight();
            // The start position is the cell's position moved 10 px left and shifted down by
            // dragHelper.getCount() - 6, which uses the same getCount() term that the move code
            // adds to child tops and bottoms.
            dragParams.x = view.getLeft() + getLeft() - 10;
            dragParams.y = view.getTop() + getTop() + dragHelper.getCount() - 6;
            dragParams.alpha = 0.8f;
            dragParams.format = PixelFormat.RGBA_8888;

            // Setting windowManager is what makes dispatchTouchEvent route the following events to
            // the drag code.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(dragView, dragParams);
        }
    }

    /**
     * Replaces the default EmptyDragAdapter.
     */
    public final void setDragCallback(DragGridAdapter dragHelper) {
        this.dragHelper = dragHelper;
    }

    /**
     * 取消拖拽操作
     */
    public final void cancelDrag() {
        // Performs the same detach as removeDragView, but leaves the adapter's selected index as
        // it is.
        if (windowManager != null) {
            windowManager.removeView(dragView);
            windowManager = null;
            if (pendingSwap) {
                dragHelper.notifyChanged();
                pendingSwap = false;
            }
        }
    }

    public final void setHoverPos(int hoverPos) {
        this.hoverPos = hoverPos;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (windowManager != null) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            	// Marks the drag as still held; finishDrag only removes the floating view or
            	// reports a delete once touchUp is true again.
            	touchUp = false;

                if (windowManager != null && downX != 0 && downY != 0) {

                    // The movement since the previous event is added to the floating view's window
                    // position.
                    int moveX = (int) event.getX() - downX;
                    int moveY = (int) event.getY() - downY;
                    dragParams.x += moveX;
                    dragParams.y += moveY;
                    windowManager.updateViewLayout(dragView, dragParams);

                    int dX = dragParams.x;
                    int dY = dragParams.y;
                    int dragCenter, bLast;
                    int targetPos;

                    // 如果逼近边沿，就不管其他item块了，你就拖到最后吧
                    boolean toEnd = false;
                    // bLast is the last child's bottom, shifted by the same getCount() term. The
                    // item goes to the end when the floating view's top is below bLast, when its
                    // bottom reaches bLast while its left is past the last child's right edge, or
                    // when its bottom is above the first child's shifted top.
                    bLast = getChildAt(getChildCount() - 1).getBottom() + dragHelper.getCount();
                    if (dY <= bLast) {
                        if ((dragView.getMeasuredHeight() + dY) >= bLast
                                && dX > getChildAt(getChildCount() - 1).getRight()) {
                            toEnd = true;
                        }
                    } else {
                        toEnd = true;
                    }
                    if (dragView.getMeasuredHeight() + dY < (getChildAt(0).getTop() + dragHelper
                            .getCount())) {
                        toEnd = true;
                    }

                    if (toEnd) {
                        // The last child index, so a drop past the grid moves the item to the end
                        // of the visible cells.
                        targetPos = getChildCount() - 1;

                    } else {

                        // 圆滑拖拽块交换的判断的关键代码
                        int inView = -1;
                        for (int i = hoverPos + 1; i < getChildCount(); i++) {
                            View temp = getChildAt(i);
                            int dis_x = Math.abs(dX - (temp.getLeft() + getLeft()));
                            int dis_y = Math.abs(dY - (temp.getTop() + getTop() + dragHelper.getCount()));

                            // A hit needs the floating view's top-left to lie within overlapRatio
                            // of a cell's size from that cell's top-left; for a 200 x 240 cell,
                            // that is 50 px across and 60 px up or down. The first hit wins.
                            if (((float) dis_x / temp.getMeasuredWidth()) <= overlapRatio
                                    && ((float) dis_y / temp.getMeasuredHeight()) <= overlapRatio) {
                                dragCenter = i;
                                inView = dragCenter;
                                break;
                            }
                        }

                        // 如果没有命中，保持原有位置挂起
                        targetPos = inView;
                    }

                    // No hit (-1) leaves the item where it is, and a hit on its own index does
                    // nothing unless forceMove is set.
                    if ((forceMove || targetPos != selectedPos) && targetPos != -1) {
                        exchangePos = targetPos;

                        Logger.verbose(logTag, "mExChangePos " + exchangePos + " mSelectedPos " + selectedPos);

                        // Both indexes must be visible children; otherwise neither the animation
                        // nor the list reorder happens.
                        if (getChildAt(exchangePos) != null && getChildAt(selectedPos) != null) {

                            // Moving toward a higher index slides each cell from selectedPos + 1
                            // to exchangePos back one place.
                            if (selectedPos < exchangePos) {

                                // 序列左移
                                for (int i = selectedPos + 1; i <= exchangePos; i++) {
                                    int fromXDelta = getChildAt(i).getLeft() + getLeft();
                                    int toXDelta = getChildAt(i - 1).getLeft() + getLeft();
                                    int fromYDelta = getChildAt(i).getTop() + getTop();
                                    int toYDelta = getChildAt(i - 1).getTop() + getTop();

                                    // 从i移到i-1的移动动画
                                    TranslateAnimation ta = new TranslateAnimation(0, toXDelta - fromXDelta, 0,
                                            toYDelta - fromYDelta);
                                    // Earlier cells run longer: with selectedPos 1 and exchangePos
                                    // 4, child 2 runs 320 ms and child 4 runs 300 ms, so the
                                    // listener on child selectedPos + 1 fires last.
                                    ta.setDuration((exchangePos-i)*10+300);
                                    ta.setFillAfter(true);
                                    getChildAt(i).startAnimation(ta);

                                    if (i == selectedPos + 1) {
                                        // 挂载动画监听，序列动画全部播放结束时执行
                                        ta.setAnimationListener(new DragAnimationListener(this, stateIdle));
                                    }
                                }
                            } else if (selectedPos > exchangePos) {

                                // 序列右移
                                for (int i = exchangePos; i < selectedPos; i++) {
                                    // Moving toward a lower index slides each cell from
                                    // exchangePos to selectedPos - 1 forward one place.
                                    int fromXDelta = getChildAt(i).getLeft() + getLeft();
                                    int toXDelta = getChildAt(i + 1).getLeft() + getLeft();
                                    int fromYDelta = getChildAt(i).getTop() + getTop();
                                    int toYDelta = getChildAt(i + 1).getTop() + getTop();

                                    // 从i移到i+1的移动动画
                                    TranslateAnimation ta = new TranslateAnimation(0, toXDelta - fromXDelta, 0,
                                            toYDelta - fromYDelta);
                                    // With selectedPos 4 and exchangePos 1, child 1 runs 370 ms
                                    // and child 3 runs 390 ms.
                                    ta.setDuration(400-(selectedPos-i)*10);
                                    ta.setFillAfter(true);
                                    getChildAt(i).startAnimation(ta);
                                    // In the right shift the child just before selectedPos runs
                                    // longest, so the listener goes there.
                                    if (i == selectedPos - 1) {
                                        // 挂载动画监听
                                        ta.setAnimationListener(new DragAnimationListener(this, stateIdle));
                                    }
                                }
                            }

                            // The list is reordered as the animation starts, not after it: [A, B,
                            // C, D] with selectedPos 0 and exchangePos 2 becomes [B, C, A, D].
                            // remove(Object) drops the first element equal to item, so if an equal
                            // duplicate sits earlier in the list, that earlier element is the one
                            // removed.
                            Object item = getItemList().get(selectedPos);
                            getItemList().remove(item);
                            getItemList().add(exchangePos, item);
                            selectedPos = exchangePos;

                            // Marks that dragHelper.notifyChanged is owed when the floating view
                            // is detached.
                            pendingSwap = true;
                        }

                    }
                }
                // Recorded after every move, including the first, so the next move measures from
                // here.
                downX = (int) event.getX();
                downY = (int) event.getY();

                break;

            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                touchUp = true;
                // Zeroed so the next drag's first move only records its start point.
                downX = 0;
                downY = 0;
                finishDrag(true);
                break;

            default:
                break;
            }

            // While a drag is active no event reaches super, so the grid neither scrolls nor
            // clicks a cell during it.
            return false;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

}
