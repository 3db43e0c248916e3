/*
 * Stand-in for the Windows library Kernel32 (GetSystemWindowsDirectoryA, GetSystemDirectoryA),
 * which Linux lacks. The Windows folder is $WINDIR, the system folder $WINDIR/system32.
 */
#include <stdio.h>
#include <stdlib.h>

/* Returns the length copied, the size needed when the buffer is too small, or 0 when WINDIR is unset. */
static unsigned int copy_directory(const char *suffix, char *buffer, unsigned int size)
{
    const char *windir = getenv("WINDIR");
    if (windir == NULL)
        return 0;
    unsigned int length = (unsigned int) snprintf(buffer, size, "%s%s", windir, suffix);
    return length < size ? length : length + 1;
}

unsigned int GetSystemWindowsDirectoryA(char *buffer, unsigned int size)
{
    return copy_directory("", buffer, size);
}

unsigned int GetSystemDirectoryA(char *buffer, unsigned int size)
{
    return copy_directory("/system32", buffer, size);
}
