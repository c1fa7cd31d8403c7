/*
 * Enum of status codes, each holding its fixed int in value; getNumber() returns that int but throws
 * IllegalArgumentException for UNRECOGNIZED, so callers must check for it first.
 */
package app.protocol;

public enum StatusCode implements com.google.protobuf.Internal.EnumLite {
  /** OK - 0; */
  OK(0),
  /** NOT_FOUND - 1; */
  NOT_FOUND(1),
  /** NOT_ALLOWED - 2; */
  NOT_ALLOWED(2),
  /** LIMIT_EXCEEDED - 3; */
  LIMIT_EXCEEDED(3),
  /** QUEUED - 4; */
  QUEUED(4),
  /** UNSUPPORTED_TYPE - 5; */
  UNSUPPORTED_TYPE(5),
  /** UNCLASSIFIED_ERROR - 6; */
  UNCLASSIFIED_ERROR(6),
  /**
   * Holds -1, outside the 0 to 6 range of the declared codes.
   */
  UNRECOGNIZED(-1),
  ;

  public final int value;

  StatusCode(int value) {
    this.value = value;
  }

  @java.lang.Override
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

}
