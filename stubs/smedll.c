/*
 * Stand-in for the vendor's logging library "smedll" (jInit_log, jWrite_log, read_oem_version).
 * Lines go to a plain text file: $SMEDLL_LOG, or else ~/<application title>.log.
 * The OEM (partner) id is $SMEDLL_OEM, 0 when unset.
 */
#include <stdio.h>
#include <stdlib.h>
#include <time.h>

static char log_path[4096];

void jInit_log(const char *app_name)
{
    const char *path = getenv("SMEDLL_LOG");
    if (path != NULL)
        snprintf(log_path, sizeof log_path, "%s", path);
    else
        snprintf(log_path, sizeof log_path, "%s/%s.log", getenv("HOME"), app_name);
}

/* Appends the line with its time; returns the count of characters written, -1 when it can't. */
int jWrite_log(const char *text)
{
    FILE *file = fopen(log_path, "a");
    if (file == NULL)
        return -1;
    char stamp[32];
    time_t now = time(NULL);
    strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", localtime(&now));
    int count = fprintf(file, "%s %s\n", stamp, text);
    fclose(file);
    return count;
}

int read_oem_version(void)
{
    const char *oem = getenv("SMEDLL_OEM");
    return oem != NULL ? atoi(oem) : 0;
}
