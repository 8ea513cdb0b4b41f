package jp.co.dortelor.android.gesture;

enum TapState {
  /** 1度目のTAP DOWN */
  FIRST_DOWN,
  /** 1度目のTAP UP */
  FIRST_UP,
  /** ２度目のTAP DOWN */
  SECOND_DOWN,
  /** とにかく何もない状態 */
  NONE;
}
