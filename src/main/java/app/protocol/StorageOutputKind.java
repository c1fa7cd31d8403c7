/*
 * Plain enum of storage output kinds, four providers plus OUTPUT_NOT_SET last.
 */
package app.protocol;

public enum StorageOutputKind {
  S3,
  GCP,
  AZURE,
  ALIOSS,
  OUTPUT_NOT_SET
}
