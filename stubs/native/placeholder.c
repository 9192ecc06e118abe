/*
 * Plain placeholder built as libc++_shared.so and libmarsxlog.so, the native libraries that
 * PluginXLog loads for Tencent mars xlog. The xlog stand-in in stubs/java does the logging itself.
 */
int placeholder_library;
