package com.galtalix.activity.ab;

/**
 * 离散余弦变换 随着(i,j)值逐渐增加，F(i,j)信号其频谱逐渐从低频逐步过渡到高频。
 * 左上角的地方 F(0,0) 包含了信号大量的主信号类似于DC直流分量 所以 DCT 变换称之为离散余弦变换
 */
public interface DCT {
  /**
   * Each constant is cos(k·π/16) for k = 1..7; for example, C4 = cos(π/4) ≈ 0.7071.
   */
  final double C1 = 0.98078528;
  final double C2 = 0.923879532;
  final double C3 = 0.831469612;
  final double C4 = 0.707106781;
  final double C5 = 0.555570233;
  final double C6 = 0.382683432;
  final double C7 = 0.195090322;
}
