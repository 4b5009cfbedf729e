/*
 * Kinds of article body block, held in BaseBlock.bodyTag.
 */
package com.obletec.bplusc.reader.paper;

public enum BlockType {
	paragraph, img, imggroup, video, audio;
}
