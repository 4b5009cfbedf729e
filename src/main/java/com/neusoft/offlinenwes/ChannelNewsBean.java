/*
 * Holds a channel's news as an ordered list of NewsBlock entries plus a timestamp.
 * ChannelNewsParser fills it through addBlock, and addAllToHead and addAllToTail merge another
 * bean's blocks, skipping any block whose first news id and type already appear here. The
 * list-changing methods other than addBlock lock both this bean and the list. getBlocks hands out
 * the live list, so readers see later changes. The display-time getters read the first item of a
 * block, and a leading type-10 block is passed over at the head.
 */
package com.neusoft.offlinenwes;

import com.obletec.bplusc.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 频道新闻封装类
 * 
 */
public final class ChannelNewsBean implements NewsPayload, Serializable {
    /**
     * Set only by callers through setTimestamp; equals and hashCode include it.
     */
    private long mTimestamp;
    /**
     * Raw list whose elements are always cast to NewsBlock; it starts empty, though equals,
     * getSize and hashCode still guard against null.
     */
    private ArrayList mBlocks = new ArrayList();

    /**
     * Linear scan: two blocks count as the same when their first news ids are equal and their
     * types match. Every block involved must have its items list set, and the given block's first
     * item must have a newsid, because getFirstNewsId is dereferenced here.
     */
    private boolean containsBlock(NewsBlock block) {
        int size = mBlocks.size();
        for (int i = 0; i < size; i++) {
            NewsBlock curBlock = (NewsBlock) mBlocks.get(i);
            if (block.getFirstNewsId().equals(curBlock.getFirstNewsId())
                    && block.getType() == curBlock.getType())
                return true;
        }
        return false;
    }

    // 提供直接获得此对象中储存的新闻数据的方法
    public final ArrayList<NewsBlock> getBlocks() {
        // Returns the field itself, not a copy, so changes made through it bypass the locks taken
        // by the other methods.
        return mBlocks;
    }

    // 根据区块位置删除整个区块
    public final synchronized void removeBlock(int i) {
        synchronized (mBlocks) {
            // An index outside 0..size-1 is silently ignored instead of throwing.
            if (i >= 0 && i <= mBlocks.size() - 1)
                mBlocks.remove(i);
        }
    }

    @Override
    public final void setTimestamp(long paramLong) {
        this.mTimestamp = paramLong;
    }

    // 提供在保存的数据集最后添加一个新闻集合
    public final synchronized void addAllToTail(ChannelNewsBean other) {
        synchronized (mBlocks) {
            Logger.info("NewsTime", "addAllToTail start " + System.currentTimeMillis());

            // A null or empty other leaves this list unchanged.
            if ((other != null) && (other.mBlocks != null)) {
                int add = other.getSize();
                // Appends in other's order. The list being checked grows as blocks are added, so
                // duplicates inside other are dropped too: this [A,B] plus other [B,C,C] gives
                // [A,B,C].
                for (int enu = 0; enu < add; enu++) {
                    NewsBlock block = (NewsBlock) other.mBlocks.get(enu);
                    if (!this.containsBlock(block))
                        mBlocks.add(block);
                }
            }

            Logger.info("NewsTime", "addAllToTail end " + System.currentTimeMillis());
        }
    }

    public final void addBlock(NewsBlock block) {
        // No duplicate check and no locking; the parser and copyLimited use it on beans no one
        // else holds yet.
        this.mBlocks.add(block);
    }

    // 如果第一个区块的类型为10，就将该区块删除
    public final synchronized void removeFirstIfType10() {
        synchronized (mBlocks) {
            // The list must be non-empty, because get(0) on an empty ArrayList throws
            // IndexOutOfBoundsException.
            if ((mBlocks.get(0) != null) && (10 == ((NewsBlock) mBlocks.get(0)).getType()))
                mBlocks.remove(0);
        }
    }

    // 提供在保存的数据集头部添加一个新闻集合
    public final synchronized void addAllToHead(ChannelNewsBean other) {
        synchronized (mBlocks) {
            Logger.info("NewsTime", "addAllToHead start " + System.currentTimeMillis());

            if ((other != null) && (other.mBlocks != null)) {
                // Walks other from last to first and inserts each block at index 0, so other keeps
                // its order at the head: this [X] plus other [A,B] inserts B to give [B,X], then A
                // to give [A,B,X].
                for (int i = other.getSize() - 1; i >= 0; i--) {
                    NewsBlock block = (NewsBlock) other.mBlocks.get(i);
                    if (!this.containsBlock(block))
                        mBlocks.add(0, block);
                }
            }

            Logger.info("NewsTime", "addAllToHead end " + System.currentTimeMillis());
        }
    }

    public final int getLastDisplayTime() {
        // 取最后一个区块的显示时间
        if (this.mBlocks.size() > 0) {
            // Uses the last block's first item. An empty list gives 0, and so does a block whose
            // display time is missing or not numeric.
            int displayTime = ((NewsBlock) this.mBlocks.get(mBlocks.size() - 1)).getFirstDisplayTime();
            return displayTime;
        }
        return 0;
    }

    public final int getFirstDisplayTime() {

        if (this.mBlocks.size() > 0) {
            // 首个区块类型为10时，取第二个区块的时间
            if (((NewsBlock) this.mBlocks.get(0)).getType() != 10) {
                return ((NewsBlock) this.mBlocks.get(0)).getFirstDisplayTime();
            }
            else if (this.mBlocks.size() > 1) {
                return ((NewsBlock) this.mBlocks.get(1)).getFirstDisplayTime();
            }
            return 0;
        }
        else {
            return 0;
        }
    }

    public final synchronized void clear() {
        synchronized (mBlocks) {
            mBlocks.clear();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        boolean bool = true;
        if (this == obj)
            return bool;
        if (obj == null)
            bool = false;
        else if (getClass() != obj.getClass())
            bool = false;
        else {
            ChannelNewsBean other = (ChannelNewsBean) obj;
            if (mBlocks == null) {
                if (other.mBlocks != null)
                    return false;
            }
            else if (!(mBlocks.equals(other.mBlocks)))
                return false;
            if (mTimestamp != other.mTimestamp)
                bool = false;
        }
        return bool;
    }

    @Override
    public final long getTimestamp() {
        return this.mTimestamp;
    }

    // 复制前最多20个区块到新的频道数据
    public final ChannelNewsBean copyLimited() {
        ChannelNewsBean chNewsBean = new ChannelNewsBean();
        // The copy shares the same NewsBlock objects, holds at most the first 20, and keeps
        // timestamp 0.
        int count = Math.min(mBlocks.size(), 20);
        for (int i = 0; i < count; i++)
            chNewsBean.addBlock((NewsBlock) mBlocks.get(i));
        return chNewsBean;
    }

    @Override
    public final int getSize() {
        return (this.mBlocks == null) ? 0 : mBlocks.size();
    }

    @Override
    public final int hashCode() {
        int result = 31;
        // Computes 31 * (31 + list hash), then mixes in the timestamp folded to an int by XOR-ing
        // its high and low 32 bits.
        result *= 31 + ((mBlocks == null) ? 0 : mBlocks.hashCode());
        result = result * 31 + ((int) (mTimestamp ^ (mTimestamp >>> 32)));
        return result;
    }

    @Override
    public final String toString() {
        // The timestamp is left out of the text.
        return new StringBuilder("ChannelNewsBean [mBlocks=").append(mBlocks.toString())
                .append("]").toString();
    }
}
