package ObneDor;

/**
 * PathSplitter under the name LinodeFileSystem uses (PathUtil.split with TextBuffers).
 */
class PathUtil extends PathSplitter
{
}
