/*
 * Shows the profile screen: the stored user name, a Share checkbox, buttons to the community and
 * create routes, and a logout that clears the credentials. ProfileScreen reads the user name from
 * StoreManager and sends the user to login when it is empty. The checkbox mirrors the stored share
 * flag into the global giShare and writes changes back on the IO dispatcher. LoginP performs a
 * blocking login request, and NavTopBarSettings draws a 48 dp top bar with either a back arrow or
 * a settings icon.
 */
package com.dalretra.bettersoccernext

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 1 when sharing is on and 0 when it is off; CheckboxInRowWithText sets it each time it composes
 * or is toggled.
 */
var giShare: Int = 0

/**
 * Top-level label lambdas; ProfileScreen declares its own local communityButton and logoutButton,
 * which shadow these inside its column.
 */
val communityButton: @Composable() (RowScope.() -> Unit) = {
    val text = "Community"
    Text(text)
}

val friendsButton: @Composable() (RowScope.() -> Unit) = {
    val text = "Friends"
    Text(text)
}

val logoutButton: @Composable() (RowScope.() -> Unit) = {
    val text = "Logout"
    Text(text)
}

/**
 * An empty composable for slots that need content.
 */
val emptyContent: @Composable() (() -> Unit) = {
}

/**
 * The back arrow's content description comes from the string resource R.string.back.
 */
val backIcon: @Composable() (() -> Unit) = {
    val contentDescription = stringResource(R.string.back)
    Icon(Icons.Default.ArrowBack, contentDescription)
}

val settingsIcon: @Composable() (() -> Unit) = {
    val imageVector = Icons.Default.Settings
    val contentDescription = "Settings"
    Icon(imageVector, contentDescription)
}

@Composable
fun ProfileScreen(navController: NavHostController) {
    val context = LocalContext.current
    Scaffold( //scaffold and top bar
        topBar = {
            NavTopBarSettings(
                title = "Profile",
                canNavigateBack = false,
                navController = navController,
            )
        },
    )
    { innerPadding ->
        val context = LocalContext.current

        //vars--------------------------------------------------
        var lCheck = remember { mutableStateOf(false) }

        //STORE--------------------------------------------------
        UserStore(context)
        // remember keeps one StoreManager for this screen's composition instead of creating a new
        // one on each recomposition.
        val store = remember { StoreManager(context) }

        val vtUserName = store.getUserName

        // An empty stored name is shown as "nullo" in lsUserName; any other value is copied as it
        // is.
        if (vtUserName == "") {
            lsUserName = "nullo"
        }
        else{
            lsUserName = vtUserName
        }

        //if user has not logged
        if (vtUserName == ""){
            // With no stored user name, the screen draws nothing and goes to the login route.
            navController.navigate("login")
        }
        else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(vertical = 16.dp)
                    .padding(horizontal = 50.dp)
                ,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally

            ) {
                Text(lsUserName)
                Spacer(modifier = Modifier.height(20.dp))
                CheckboxInRowWithText(navController)
                Spacer(modifier = Modifier.height(100.dp))
                val communityButton: @Composable (RowScope.() -> Unit) = {
                    Text(text = "Community")
                }
                Button(onClick = {
                    navController.navigate("community")
                }, content = communityButton)

                val createButton: @Composable (RowScope.() -> Unit) = {
                    Text(text = "Create Bet")
                }
                Button(onClick = {
                    navController.navigate("create")
                }, content = createButton)
                Spacer(modifier = Modifier.height(50.dp))
                val logoutButton: @Composable (RowScope.() -> Unit) = {
                    Text(text = "Logout")
                }
                // Logout clears the name and password in both lsUserName/lsPassword and
                // GlobalData, zeroes the first ten outcomes and both round markers, then persists
                // the empty credentials.
                Button(onClick = {
                    lsUserName = ""
                    GlobalData.sUserName = ""
                    lsPassword = ""
                    GlobalData.sPassword = ""
                    for (i in 0..9){
                        GlobalData.asEsiti[i] = "0"
                        GlobalData.sGiornataBet = "0"
                        GlobalData.sGiornataGiocata = "0"
                    }
                    //RESET
                    CoroutineScope(Dispatchers.IO).launch {
                        // The saves run on the IO dispatcher to keep storage writes off the main
                        // thread; navigation waits until both saves return and switches back to
                        // Main, since NavController must be called on the main thread.
                        store.saveUserName(lsUserName)
                        store.savePassword(lsPassword)

                        withContext(Dispatchers.Main) {
                            //go to login
                            navController.navigate("login")
                        }
                    }
                }, content = logoutButton)
            }
        }
    }
}

@Composable
fun CheckboxInRowWithText(navController: NavHostController) {
    val context = LocalContext.current
    val store = remember { StoreManager(context) }

    //share vars-------------------------
    val vShare = remember{mutableStateOf(true)}

    // The stored flag overwrites the remembered value on every composition, so the checkbox shows
    // whatever store.getShare returns, and giShare follows it.
    vShare.value = store.getShare

    if(vShare.value){
        giShare = 1
    }
    else{
        giShare = 0
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center, // Allinea il testo e la checkbox al centro
        verticalAlignment = Alignment.CenterVertically // Centra verticalmente il testo e la checkbox
    ) {
        Text(
            text = "Share",
        )
        Checkbox(
            checked = vShare.value,
            onCheckedChange = {
                vShare.value = it
                if(vShare.value){
                    giShare = 1
                }
                else{
                    giShare = 0
                }
                // Azioni da eseguire quando lo stato della checkbox cambia
                CoroutineScope(Dispatchers.IO).launch {
                    store.saveShare(vShare.value)
                    withContext(Dispatchers.Main) {
                        navController.navigate("profile")
                    }

                }
            },
        )
    }
}

@Throws(MalformedURLException::class)
fun LoginP(lsSUserName: String, lsSPassword: String): String {
    val lsFullPath =
        GlobalData.sProjectUrl + "login.php?UserName=" + URLEncoder.encode(lsSUserName, "UTF-8") +
            "&Password=" + URLEncoder.encode(lsSPassword, "UTF-8")
    return URL(lsFullPath).readText()
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NavTopBarSettings(
    modifier: Modifier = Modifier,
    title: String,
    canNavigateBack: Boolean,
    navigateUp: () -> Unit = {},
    actions: @Composable () -> Unit = {
        IconButton(onClick = {}) {
            Icon(
                imageVector = Icons.Rounded.MoreVert,
                contentDescription = "Menu"
            )
        }
    },
    navController: NavHostController
) {

    val settingsIcon: @Composable (() -> Unit) = {
        Icon(Icons.Rounded.Settings, "Back")
    }

    val navBackIcon: @Composable (() -> Unit) = {
        Icon(Icons.Rounded.ArrowBack, "Back")
    }

    // With canNavigateBack, the bar shows a back arrow wired to navigateUp plus the actions slot;
    // otherwise it shows only a settings icon that opens the settings route, and the actions
    // parameter goes unused.
    if (canNavigateBack) {
        // The bar is fixed at 48 dp high, and the title is centred vertically within that height.
        TopAppBar(
            modifier = Modifier.height(48.dp),
            title = {
                Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentHeight(align = Alignment.CenterVertically)
                )
            },
            navigationIcon = {
                IconButton(onClick = navigateUp, content = navBackIcon)
            },
            actions = {
                actions()
            },
            /**
             * Questo escluderà qualsiasi "incremento di altezza del padding",
             * come in Material Design si usa aggiungere automaticamente del padding
             * sotto la Top Bar nella forma standard.
             */
            windowInsets = WindowInsets(0, 0, 0, 0)
        )
    } else {
        TopAppBar(
            modifier = Modifier.height(48.dp),
            title = {
                Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentHeight(align = Alignment.CenterVertically)
                )
            },
            actions = {
                IconButton(onClick = {
                    navController.navigate("settings")
                }, content = settingsIcon)
            },
            /**
             * Questo escluderà qualsiasi "incremento di altezza del padding",
             * come in Material Design si usa aggiungere automaticamente del padding
             * sotto la Top Bar nel forma standard.
             */
            windowInsets = WindowInsets(0, 0, 0, 0)
        )
    }
}
