/*
 * Holds the user's theme choice as a process-wide singleton and exposes it through two StateFlows:
 * the chosen mode and a resolved dark flag. init loads the saved mode name from SharedPreferences
 * and computes the flag from the device's night setting. The setters update both flows and write
 * the mode name back. Before init runs, the mode is SYSTEM, the flag is false, and changes are not
 * persisted.
 */
package com.bridatec.ai.ui.theme

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object ThemeManager {
    private const val PREFS_NAME = "notlive_theme_prefs"
    private const val KEY_THEME_MODE = "pref_theme_mode"
    
    // Stored backing state flow
    private val _themeMode = MutableStateFlow(AppThemeMode.SYSTEM)
    val themeMode: StateFlow<AppThemeMode> = _themeMode.asStateFlow()
    
    // Resolved dark mode flag
    private val _isDarkTheme = MutableStateFlow(false)
    val isDarkTheme: StateFlow<Boolean> = _isDarkTheme.asStateFlow()
    
    /**
     * This stays null until init runs. The ?. chain in setThemeMode turns persistence into a no-op
     * until then.
     */
    private var sharedPreferences: SharedPreferences? = null
    
    /**
     * Initializes ThemeManager with context to load preference
     */
    fun init(context: Context) {
        // Taking applicationContext keeps the singleton from holding onto an Activity.
        sharedPreferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val savedModeCode = sharedPreferences?.getString(KEY_THEME_MODE, null)
        
        val initialMode = if (savedModeCode != null) {
            // valueOf throws for any string that matches no constant, so a bad stored value falls
            // back to SYSTEM.
            try {
                AppThemeMode.valueOf(savedModeCode)
            } catch (e: Exception) {
                AppThemeMode.SYSTEM
            }
        } else {
            AppThemeMode.SYSTEM
        }
        
        _themeMode.value = initialMode
        
        // Evaluate initial system setting to calculate isDarkTheme
        val isSystemDark = (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
        
        _isDarkTheme.value = when (initialMode) {
            AppThemeMode.SYSTEM -> isSystemDark
            AppThemeMode.DARK -> true
            AppThemeMode.LIGHT -> false
        }
    }
    
    /**
     * Sets the theme mode and persists it
     */
    fun setThemeMode(mode: AppThemeMode, isSystemDark: Boolean = false) {
        _themeMode.value = mode
        _isDarkTheme.value = when (mode) {
            AppThemeMode.SYSTEM -> isSystemDark
            AppThemeMode.DARK -> true
            AppThemeMode.LIGHT -> false
        }
        sharedPreferences?.edit()?.putString(KEY_THEME_MODE, mode.name)?.apply()
    }
    
    /**
     * Sets dark or light mode explicitly
     */
    fun setDarkTheme(enabled: Boolean) {
        setThemeMode(if (enabled) AppThemeMode.DARK else AppThemeMode.LIGHT)
    }
    
    /**
     * This flips the current appearance to an explicit mode and never returns SYSTEM. For example,
     * a SYSTEM mode with isSystemDark true becomes LIGHT.
     */
    fun toggleTheme(isSystemDark: Boolean = false) {
        val currentDark = when (_themeMode.value) {
            AppThemeMode.SYSTEM -> isSystemDark
            AppThemeMode.DARK -> true
            AppThemeMode.LIGHT -> false
        }
        setThemeMode(if (currentDark) AppThemeMode.LIGHT else AppThemeMode.DARK)
    }
}
