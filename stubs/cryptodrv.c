/*
 * Stand-in for the crypto driver and its key token, a device that Linux lacks
 * (get_algorithm_id, get_safelan_data, set_directory_encrypted, report_error_code).
 * The token is the text file named by $SELROVEX_TOKEN (see example.token); without that file
 * the token counts as not activated. Files are not encrypted: folders are created and
 * registered, and the registrations are kept in "<token file>.folders", a line
 * "<key label> <folder>" each, so that a later run sees them.
 */
#include <errno.h>
#include <iconv.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

#define MAX_KEYS 64
#define ID_LENGTH 38

struct key {
    char name[17];
    char label[33];
    unsigned int level;
};

struct token {
    int has_algorithm;
    int algorithm[3];   /* version, block length, key length */
    char id[ID_LENGTH + 1];
    char description[33];
    int key_count;
    struct key keys[MAX_KEYS];
};

static int last_error = 0;
static int next_key = 0;

static int fail(int code, int error)
{
    last_error = error;
    return code;
}

static int access_denied(void)
{
    return errno == EACCES || errno == EPERM;
}

/* Reads the token file; returns 0 when there is none. */
static int read_token(struct token *token)
{
    const char *path = getenv("SELROVEX_TOKEN");
    FILE *file = path != NULL ? fopen(path, "r") : NULL;
    if (file == NULL)
        return 0;
    memset(token, 0, sizeof *token);
    char line[1024];
    while (fgets(line, sizeof line, file) != NULL) {
        line[strcspn(line, "\r\n")] = '\0';
        struct key *key = &token->keys[token->key_count];
        int rest = 0;
        if (sscanf(line, "algorithm %d %d %d %38s %n", &token->algorithm[0], &token->algorithm[1],
                   &token->algorithm[2], token->id, &rest) == 4 && strlen(token->id) == ID_LENGTH) {
            snprintf(token->description, sizeof token->description, "%s", line + rest);
            token->has_algorithm = 1;
        } else if (token->key_count < MAX_KEYS
                   && sscanf(line, "key %u %32[0-9A-Fa-f] %n", &key->level, key->label, &rest) == 2
                   && strlen(key->label) == 32) {
            snprintf(key->name, sizeof key->name, "%s", line + rest);
            token->key_count++;
        }
    }
    fclose(file);
    return 1;
}

int report_error_code(void)
{
    return last_error;
}

int get_algorithm_id(int *algorithm, char *description, char *id, unsigned char first_next)
{
    struct token token;
    (void) first_next;   /* the token holds one algorithm */
    if (!read_token(&token))
        return fail(30, 40);
    if (!token.has_algorithm)
        return fail(210, 210);
    memcpy(algorithm, token.algorithm, sizeof token.algorithm);
    memcpy(description, token.description, 32);
    memcpy(id, token.id, ID_LENGTH);
    return fail(0, 0);
}

/* first_next: 0 gives the first key, 1 the one after the key given last. */
int get_safelan_data(unsigned char first_next, char *name, unsigned char *label, unsigned char *level)
{
    struct token token;
    if (!read_token(&token))
        return fail(30, 40);
    int index = first_next == 0 ? 0 : next_key;
    if (index >= token.key_count)
        return fail(200, 0x8094);
    struct key *key = &token.keys[index];
    strncpy(name, key->name, 16);
    for (int i = 0; i < 16; i++)
        sscanf(key->label + 2 * i, "%2hhx", &label[i]);
    *level = (unsigned char) key->level;
    next_key = index + 1;
    return fail(0, 0);
}

/* Whether the folder, or with parents also a folder above it, is registered. */
static int is_registered(const char *registry, const char *folder, int with_parents)
{
    FILE *file = fopen(registry, "r");
    if (file == NULL)
        return 0;
    char line[8192];
    int found = 0;
    while (!found && fgets(line, sizeof line, file) != NULL) {
        line[strcspn(line, "\n")] = '\0';
        char *entry = strchr(line, ' ');
        if (entry == NULL)
            continue;
        size_t length = strlen(++entry);
        found = strcmp(entry, folder) == 0
                || (with_parents && strncmp(entry, folder, length) == 0 && folder[length] == '/');
    }
    fclose(file);
    return found;
}

/* path: length UTF-16 units; label: 32 hex digits; is_new: 1 creates the folder, 0 takes an existing one. */
int set_directory_encrypted(const char *path, int length, const char *label,
                            const char *algorithm_id, int id_length, int is_new)
{
    struct token token;
    if (!read_token(&token))
        return fail(30, 40);
    int known = 0;
    for (int i = 0; i < token.key_count; i++)
        known |= strcasecmp(token.keys[i].label, label) == 0;
    if (!known)
        return fail(200, 0x8094);
    if (!token.has_algorithm || id_length != ID_LENGTH || memcmp(algorithm_id, token.id, ID_LENGTH) != 0)
        return fail(210, 210);

    char folder[4096];
    char *out = folder;
    char *in = (char *) path;
    size_t in_left = (size_t) length * 2, out_left = sizeof folder - 1;
    iconv_t converter = iconv_open("UTF-8", "UTF-16LE");
    iconv(converter, &in, &in_left, &out, &out_left);
    iconv_close(converter);
    *out = '\0';

    char registry[4096];
    snprintf(registry, sizeof registry, "%s.folders", getenv("SELROVEX_TOKEN"));
    if (is_registered(registry, folder, is_new))
        return fail(312, 312);
    if (is_new && mkdir(folder, 0777) != 0)
        return access_denied() ? fail(400, 400) : fail(300, 300);
    FILE *file = fopen(registry, "a");
    if (file == NULL)
        return access_denied() ? fail(400, 400) : fail(310, 310);
    fprintf(file, "%s %s\n", label, folder);
    fclose(file);
    return fail(0, 0);
}
