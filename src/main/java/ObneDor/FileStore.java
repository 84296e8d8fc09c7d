/*
 * Names the folder stores a FileStoreClient can front; GOOGLE_STORAGE is the only constant.
 */
package ObneDor;

/**
 * The kinds of folder store a FileStoreClient can front.
 */
enum FileStore
{
    GOOGLE_STORAGE
}
