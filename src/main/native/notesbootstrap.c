/* Native part of NotesBootstrapWin32: puts the client's directory in front of the process's PATH. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#ifdef _WIN32
#define PATH_SEPARATOR ";"
#else
#define PATH_SEPARATOR ":"
#endif

JNIEXPORT jint JNICALL Java_com_ibm_workplace_noteswc_win32_NotesBootstrapWin32_addNotesToPath(JNIEnv *env, jclass cls, jstring absolutePath)
{
	const char *dir;
	const char *path = getenv("PATH");
	char *entry;

	if (absolutePath == NULL)
		return 1;
	dir = (*env)->GetStringUTFChars(env, absolutePath, NULL);
	if (dir == NULL)
		return 2;
	if (path == NULL)
		path = "";
	/* putenv keeps the string itself, so it is never freed. */
	entry = malloc(strlen("PATH=") + strlen(dir) + strlen(PATH_SEPARATOR) + strlen(path) + 1);
	if (entry != NULL)
		sprintf(entry, "PATH=%s" PATH_SEPARATOR "%s", dir, path);
	(*env)->ReleaseStringUTFChars(env, absolutePath, dir);
	return (entry == NULL || putenv(entry) != 0) ? 2 : 0;
}
