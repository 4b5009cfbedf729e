/*
 * Common position data for article body blocks: character offset, length, display order and block
 * kind.
 */
package com.obletec.bplusc.reader.paper;

import java.io.Serializable;

public class BaseBlock implements Serializable, Comparable{
   public int length;
   public int offset;
   protected int orderNum;
   public BlockType bodyTag;

   public final int getOrderNum() {
       return this.orderNum;
   }
   
   public final void setOrderNum(int orderNum) {
	   this.orderNum = orderNum;
   }
   
   public final void setBodyTag(BlockType bodyTag) {
	   this.bodyTag = bodyTag;
   }

	/**
	 * Sorts blocks by ascending offset; it never returns 0, so equal offsets compare as greater.
	 */
	@Override
	public int compareTo(Object arg0) {
		BaseBlock that=(BaseBlock)arg0;
		return this.offset<that.offset?-1:1;
	}
	
}
