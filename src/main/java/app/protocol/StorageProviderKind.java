/*
 * Plain enum of storage provider kinds, four providers plus OUTPUT_NOT_SET last.
 */
package app.protocol;

public enum StorageProviderKind {
  S3,
  GCP,
  AZURE,
  ALIOSS,
  OUTPUT_NOT_SET
}
